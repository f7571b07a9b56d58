/*
 * Exposes a read-only API method that lists message boards from ZCMessageBoard. The constructor
 * declares the returned DataTable, its columns and the accepted parameters. execute builds a query
 * that narrows by site and catalog only when those parameters are numeric. It then hands the rows
 * and the requested column list to the response.
 */
package com.fenvoza.messageboard.item;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.utility.NumberUtil;
import com.fenvoza.platform.AbstractAPIMethod;
import com.fenvoza.platform.api.APIRequest;
import com.fenvoza.platform.api.APIResponse;

public class MessageBoardAPIMethod extends AbstractAPIMethod {
	public static final String ID = "messageboard";

	public MessageBoardAPIMethod() {
		// The empty first argument makes the DataTable the top-level output. The entries that
		// follow name "DataTable" as their parent, which declares its columns.
		addOutput("", "DataTable", 13, false, "@{Platform.API.DataTable}");
		addOutput("DataTable", "ID", 7, false, "@{Messageboard.CmsMessageTag.IDUsage}");
		addOutput("DataTable", "SiteID", 7, false, "@{Messageboard.SiteIDBelong}");
		addOutput("DataTable", "Name", 1, false, "@{Messageboard.MessageBoardJSP.doSearch.MessageBoardName}");
		addOutput("DataTable", "Code", 1, true, "@{Messageboard.MessageBoardJSP.Code}");
		addOutput("DataTable", "IsOpen", 1, true, "@{Messageboard.AllowMessage}");
		addOutput("DataTable", "Description", 1, true, "@{Messageboard.MessageBoardDialogJSP.Description}");
		addOutput("DataTable", "MessageCount", 1, true, "@{Messageboard.MessageCount}");
		addOutput("DataTable", "CatalogID", 7, true, "@{Messageboard.MessageBoardDialogJSP.Catalog}");
		addOutput("DataTable", "CatalogInnerCode", 1, true, "@{Contentcore.ColumnCoding}");
		addOutput("DataTable", "Prop1", 1, true, "@{Platform.API.Prop}");
		addOutput("DataTable", "Prop2", 1, true, "@{Platform.API.Prop}");
		addOutput("DataTable", "Prop3", 1, true, "@{Platform.API.Prop}");
		addOutput("DataTable", "Prop4", 1, true, "@{Platform.API.Prop}");
		addOutput("DataTable", "Prop5", 1, true, "@{Platform.API.Prop}");
		addOutput("DataTable", "Prop6", 1, true, "@{Platform.API.Prop}");
		addOutput("DataTable", "AddUser", 1, false, "@{Common.AddUser}");
		addOutput("DataTable", "AddTime", 12, false, "@{Common.AddTime}");
		addOutput("DataTable", "ModifyUser", 1, true, "@{Platform.ModifyUser}");
		addOutput("DataTable", "ModifyTime", 12, true, "@{Contentcore.LastModifyTime}");
		addParam("CatalogID", "@{Contentcore.ContentTag.CatalogIDUsage}", 7, true);
		addParam("columns", "@{Platform.FieldList}", 1, true);
		addParam("SiteID", "@{Contentcore.SiteID}", 7, false);

	}

	@Override
	public String getExtendItemID() {
		return ID;
	}

	@Override
	public String getExtendItemName() {
		return "@{Messageboard.DataType}";
	}

	@Override
	public void execute(APIRequest request, APIResponse response) {
		Mapx<String, Object> params = request.getParameters();
		// "1=1" lets each optional filter be appended the same way, starting with " and".
		Q qb = new Q("select * from ZCMessageBoard where 1=1");
		// A missing or non-numeric SiteID adds no filter rather than failing, so SiteID "abc"
		// returns boards from every site. Values are bound as parameters, not concatenated into
		// the SQL.
		if (NumberUtil.isLong(params.getString("SiteID"))) {
			qb.append(" and SiteID=?", params.getString("SiteID"));
		}
		// CatalogID follows the same rule. When both values are numeric, both conditions apply
		// together.
		if (NumberUtil.isLong(params.getString("CatalogID"))) {
			qb.append(" and CatalogID=?", params.getString("CatalogID"));
		}
		DataTable dt = qb.fetch();
		// Status 1 is set regardless of the result, so an empty table is still reported with
		// status 1.
		response.setStatus(1);
		// The columns parameter is passed through as given and chooses which columns the response
		// carries.
		response.setDataTable(params.getString("columns"), dt);
	}

}
