/*
 * Serves the back-office pages that manage message boards and the messages left on them, reading
 * request values through $V and answering through success, fail, $S and bound grids or lists.
 * Board listing, creation, editing and deletion work on ZCMessageBoard rows of the current site.
 * Message listing, replies, verification, deletion and recommendation work on ZCLeaveMessage rows.
 * Each message action first checks through belongsToBoard that every affected message sits on the
 * BoardID named in the request, the same value its @Priv expression uses. Batch actions either
 * queue their changes on one Transaction and commit once, or update a whole DAOSet at once.
 */
package com.fenvoza.messageboard.ui;

import com.fenvoza.contentcore.bl.ModulesPrivBL;
import com.fenvoza.contentcore.bl.SiteBL;
import com.fenvoza.contentcore.property.PropertyUtil;
import com.fenvoza.contentcore.util.ContentCoreCache;
import com.fenvoza.framework.Current;
import com.fenvoza.framework.UIFacade;
import com.fenvoza.framework.User;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.cache.CacheManager;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.i18n.LangUtil;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.security.PrivCheck;
import com.fenvoza.framework.security.Privilege;
import com.fenvoza.framework.ui.IPageEnableAction;
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.framework.ui.control.DataListAction;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.member.bl.LevelBL;
import com.fenvoza.member.bl.MemberScoreBL;
import com.fenvoza.member.bl.ScoreExecutor;
import com.fenvoza.messageboard.bl.MessageBoardBL;
import com.fenvoza.messageboard.code.MessageVerifyTypeCode;
import com.fenvoza.messageboard.property.MessageTimesLimit;
import com.fenvoza.platform.bl.PrivBL;
import com.fenvoza.platform.config.AdminUserName;
import com.fenvoza.platform.util.NoUtil;
import com.fenvoza.platform.util.PlatformUtil;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZCLeaveMessage;
import com.fenvoza.schema.ZCMessageBoard;
import com.fenvoza.wordmanage.bl.BadWordBL;

import java.util.ArrayList;
import java.util.Date;

@Alias("MessageBoard")
public class MessageBoardUI extends UIFacade {
	/**
	 * 初始化留言板
	 */
	@Priv("MessageBoardManage")
	public void initListPage(){
	    // The result is exposed to the page as HasReplyPriv. messageDataBind calls this method
	    // too, so the flag is also set when messages are listed.
	    boolean hasReplyPriv = PrivCheck.check("com.fenvoza.cms.MessageBoard.Reply.${BoardID}");
		$S("HasReplyPriv", hasReplyPriv);
	}
	
	/**
	 * Builds one page of the current site's boards, newest first. The grid and list bindings below
	 * share it, and it also sets the total count on the action for paging.
	 */
	public DataTable getMessageBoardList(IPageEnableAction action){
		long siteID = SiteBL.getCurrentSite();
		Q qb = new Q("select * from ZCMessageBoard where SiteID=? ",siteID);
		String relaCatalogID = $V("RelaCatalogID");
		String searchContent = $V("SearchContent");
		if(ObjectUtil.notEmpty(relaCatalogID)){
		    qb.append(" and CatalogID = ?",relaCatalogID);
		}
		if(ObjectUtil.notEmpty(searchContent)){
		    // The trimmed term is wrapped in % wildcards and matched against both Name and Code,
		    // so "news" finds "Site News" as well as code "news-01".
		    searchContent = "%" + searchContent.trim() + "%";
		    qb.append(" and (Name like ? or Code like ?) ",searchContent,searchContent);
		}
		// Users without full privilege only see boards whose ID carries the privilege
		// "com.fenvoza.cms.MessageBoard." plus the ID. For example, ID 12 needs
		// "com.fenvoza.cms.MessageBoard.12".
		if(!PrivBL.getFullPrivFlag("U", User.getUserName())){
			Privilege p = User.getPrivilege();
			ArrayList<String> ids = new ArrayList<String>();
			// Only IDs from the user's own privilege set are candidates. Each is kept when the
			// matching board privilege is granted, and the list then limits the query through an
			// IN clause.
			for(String id : p.idSet()){
				if(p.hasPriv("com.fenvoza.cms.MessageBoard." + id)){
					ids.add(id);
				}
			}
			qb.and().in("id", ids);
		}
		qb.append(" ORDER BY ADDTIME DESC");
		// setTotal runs before fetch so the count covers every matching row while fetch returns
		// only the requested page.
		action.setTotal(qb);
		return qb.fetch(action.getPageSize(), action.getPageIndex());
	}

	@Priv("MessageBoardManage")
	public void getMessageBoardGrid(DataGridAction dga) {
		DataTable dt = getMessageBoardList(dga);
		dga.bindData(dt);
	}
	
	@Priv("MessageBoardManage")
	public void bindMessageBoardList(DataListAction dla) {
		DataTable dt = getMessageBoardList(dla);
		dla.bindData(dt);
	}

	/**
	 * 初始化新增留言板页面
	 */
	@Priv("MessageBoardManage")
	public void initAddMBDialog(){
		// An ID that is empty or the literal text "null" means a new board is being added rather
		// than an existing one edited.
		String id = $V("ID");
		Mapx<String, Object> mapx = new Mapx<String, Object>();
		if(!StringUtil.isEmpty(id) && !"null".equals(id)){
			ZCMessageBoard messageBoardDAO = new ZCMessageBoard();
			messageBoardDAO.setID(id);
			if (messageBoardDAO.fill()) {
				mapx = messageBoardDAO.toMapx();
			}
			// String.valueOf turns a missing catalog ID into the text "null", which the check
			// below filters out before the catalog cache is consulted.
			String relaCatalogID = String.valueOf(messageBoardDAO.getCatalogID()) ;
			mapx.put("MyRelaCatalogID",relaCatalogID);
			Mapx<String,String> configProp = PropertyUtil.parse(messageBoardDAO.getConfigProps());
			Response.putAll(configProp);
			if(StringUtil.isNotEmpty(relaCatalogID) && !"null".equals(relaCatalogID)){
				ZCCatalog schema = ContentCoreCache.getCatalog(relaCatalogID);
				if(schema != null){
					mapx.put("MyRelaCatalogName",schema.getName());
				}
			}
		}else{
			// A new board starts with IsOpen set to N.
			mapx.put("IsOpen","N");
		}
		Response.putAll(mapx);
	}
	
	/**
	 * 增加留言板
	 */
	@Priv("MessageBoardManage.Add")
	public void addMessageBoard(){
		String name = $V("Name");
		String code = $V("Code");
		// Both Name and Code are required before any query runs.
		if(StringUtil.isNull(name) || StringUtil.isNull(code)){
			fail(Lang.get("Messageboard.MessageBoardUI.addMessageBoard.AddCheckError"));
			return ;
		}
        Q qb = new Q("select Name,Code from ZCMessageBoard where SiteID = ?", SiteBL.getCurrentSite());
        qb.append(" and ( Name=? ", name);
        qb.append(" or Code=? )", code);
        DataTable dt = qb.fetch();
		if(dt != null && dt.getRowCount() > 0){
			StringBuilder resBuffer = new StringBuilder();
			// toMapx maps each existing Name to its Code. containsKey then detects a name clash
			// and containsValue a code clash. For an existing board Name "News", Code "news",
			// adding Name "News", Code "faq" reports only NameExists; adding "News" with "news"
			// reports both messages joined.
			Mapx<String,Object> mapx = dt.toMapx("Name", "Code");
			if (mapx.containsKey(name)) {
				resBuffer.append(Lang.get("Messageboard.MessageBoardUI.addMessageBoard.NameExists"));
			}
			if (mapx.containsValue(code)) {
				resBuffer.append(Lang.get("Messageboard.MessageUI.addMessageBoard.CodeExists"));
			}
			fail(resBuffer.toString());
			return ;
		}
		ZCMessageBoard messageboard = new ZCMessageBoard();
		messageboard.setValue(Request);
		messageboard.setSiteID(SiteBL.getCurrentSite());
		messageboard.setMessageCount("0");
		messageboard.setAddTime(new Date());
		messageboard.setAddUser(User.getUserName());
		// The new ID comes from NoUtil's "MessageBoardID" sequence, not from the request.
		// CatalogInnerCode is copied only when the catalog is found in the cache.
		messageboard.setID(NoUtil.getMaxID("MessageBoardID"));
		ZCCatalog schema = ContentCoreCache.getCatalog(messageboard.getCatalogID());
		if (schema != null) {
			messageboard.setCatalogInnerCode(schema.getInnerCode());
		}
		messageboard.setConfigProps(MessageBoardBL.getConfigProps(Request));
		Transaction trans = Current.getTransaction();
		// The board insert and the privilege grant for the creating user are queued on the same
		// transaction, so they are committed together.
		trans.insert(messageboard);
		ModulesPrivBL.setPriv("MessageBoard", messageboard.getID()+"", messageboard.getAddUser(), trans);
		if(trans.commit()){
			// After a successful commit, a non-admin user has the branch privilege cache cleared
			// and the session privileges reloaded. This lets the new board's privilege apply at
			// once, and the refreshed list is sent back as Privs.
			if(!AdminUserName.getValue().equals(User.getUserName())){
				CacheManager.removeType("Platform", "BranchPriv");//清空权限缓存
				User.setPrivilege(PrivBL.getUserPriv(User.getUserName()));//为当前session登陆用户获取权限
				String priv = User.getPrivilege().toString();//重新设置权限
				$S("Privs",priv);
			}
		    success(Lang.get("Messageboard.MessageBoardUI.addMessageBoard.AddSuccess"));
		}else{
			fail(Lang.get("Messageboard.MessageBoardUI.addMessageBoard.AddFailed"));
		}
		
	}
	
	/**
	 * 修改留言板信息
	 */
	@Priv("com.fenvoza.cms.MessageBoard.Edit.${ID}")
	public void editMessageBoard(){
		String id = $V("ID");
		String description = $V("Description");
		if(StringUtil.isNull(id)){
			fail(Lang.get("Messageboard.MessageBoardUI.editMesssageBoard.EditSelectError"));
			return;
		}
		// The description is limited to 500 as measured by StringUtil.lengthEx.
		if(StringUtil.lengthEx(description, true)>500){
			fail(Lang.get("Messageboard.MessageDescriptionTooLarge"));
			return;
		}
		ZCMessageBoard schema = new ZCMessageBoard();
		schema.setID(id);
		if(!schema.fill()){
			fail(Lang.get("Messageboard.MessageBoardUI.editMesssageBoard.EditSelectError"));
			return;
		}
		String name = $V("Name");
		String code = $V("Code");
		if(StringUtil.isNull(name) || StringUtil.isNull(code)){
			fail(Lang.get("Messageboard.MessageBoardUI.addMessageBoard.AddCheckError"));
			return ;
		}
		Q qb = new Q("select Name,Code from ZCMessageBoard where SiteID = ?", SiteBL.getCurrentSite());
		// When the name or the code is unchanged, only the changed value is checked. This keeps
		// the board's own row from counting as a clash. Since at least one value is unchanged
		// here, at most one condition is appended to qb. For example, renaming "News" to "Info"
		// while keeping code "news" checks only Name = "Info".
		if(name.equals(schema.getName()) || code.equals(schema.getCode())){
			if(!name.equals(schema.getName())){
				qb.append(" and Name=? ", name);
				DataTable dt = qb.fetch();
				StringBuilder resBuffer = new StringBuilder();
				Mapx<String,Object> mapx = dt.toMapx("Name", "Code");
				if (mapx.containsKey(name)) {
					resBuffer.append(Lang.get("Messageboard.MessageBoardUI.addMessageBoard.NameExists"));
					fail(resBuffer.toString());
					return ;
				}
			}
			if(!code.equals(schema.getCode())){
				qb.append(" and Code=? ", code);
				DataTable dt = qb.fetch();
				StringBuilder resBuffer = new StringBuilder();
				Mapx<String,Object> mapx = dt.toMapx("Name", "Code");
				if (mapx.containsValue(code)) {
					resBuffer.append(Lang.get("Messageboard.MessageUI.addMessageBoard.CodeExists"));
					fail(resBuffer.toString());
					return ;
				}
			}
		}else{
			// Both values changed, so one query checks either clash, the same way addMessageBoard
			// does.
			qb.append(" and ( Name=? ", name);
			qb.append(" or Code=? )", code);
			DataTable dt = qb.fetch();
			if(dt != null && dt.getRowCount() > 0){
				StringBuilder resBuffer = new StringBuilder();
				Mapx<String,Object> mapx = dt.toMapx("Name", "Code");
				if (mapx.containsKey(name)) {
					resBuffer.append(Lang.get("Messageboard.MessageBoardUI.addMessageBoard.NameExists"));
				}
				if (mapx.containsValue(code)) {
					resBuffer.append(Lang.get("Messageboard.MessageUI.addMessageBoard.CodeExists"));
				}
				fail(resBuffer.toString());
				return ;
			}
		}
		schema.setValue(Request);
       // A CatalogID that is empty or not all digits detaches the board by storing 0. A catalog
       // missing from the cache likewise stores inner code "0" below.
       if(StringUtil.isNotNull($V("CatalogID")) && StringUtil.isDigit($V("CatalogID"))){
            schema.setCatalogID(Long.valueOf($V("CatalogID")));
        }else {
            schema.setCatalogID(0L);
        }
		schema.setConfigProps(MessageBoardBL.getConfigProps(Request));
		schema.setSiteID(SiteBL.getCurrentSite());
		schema.setMessageCount("0");
		schema.setModifyTime(new Date());
		schema.setModifyUser(User.getUserName());
		ZCCatalog catalogDAO = ContentCoreCache.getCatalog(schema.getCatalogID());
		if (catalogDAO != null) {
			schema.setCatalogInnerCode(catalogDAO.getInnerCode());
		}else{
			schema.setCatalogInnerCode("0");
		}
		if(schema.update())
			success(Lang.get("Messageboard.MessageBoardUI.editMessageBoard.EditSuccess"));
		else
			fail(Lang.get("Messageboard."));
	}
	
	/**
	 * 删除留言板
	 */
	@Priv("com.fenvoza.cms.MessageBoard.Delete.${IDs}")
	public void del(){
		String IDs = $V("IDs");
		// IDs is a comma-separated list. Each entry must parse as a long or Long.parseLong throws
		// before anything is committed.
		String[] ids = IDs.split(",");
		Transaction trans = new Transaction();
		ZCMessageBoard board = new ZCMessageBoard();
		ZCLeaveMessage message = new ZCLeaveMessage();
		// For every ID, both the board and all messages with that BoardID are queued on one
		// transaction, so the single commit below removes them together.
		for(String id : ids){
			// 删除留言板
			trans.add(board.query(new Q(" where ID = ?",Long.parseLong(id))),5);
			// 删除留言板中的留言信息
			trans.add(message.query(new Q(" where BoardID = ?",Long.parseLong(id))),5);
		}
		if(trans.commit()){
			success(Lang.get("Messageboard.MessageBoardUI.del.DelSuccess"));
		}else{
			fail(Lang.get("Messageboard.MessageBoardUI.del.DelFailure"));
		}	
	}
	
	/**
	 * 绑定留言列表
	 */
	@Priv("MessageBoardManage")
	public void messageDataBind(DataListAction dla){
		initListPage();
		// A missing BoardID falls back to "0". The board lookup then finds nothing and the query
		// returns only messages stored with BoardID 0.
		String BoardID = dla.getParam("BoardID");
		if(StringUtil.isEmpty(BoardID))
			BoardID="0";
		
		ZCMessageBoard messageBoard = new ZCMessageBoard();
		messageBoard.setID(BoardID);
		String sensitiveLevel = null;
		
		// A bad-word sensitivity level is read from the board's config only when the board exists
		// and MessageBoardBL.isMessageboardRLSWord accepts it. Otherwise null is passed to
		// BadWordBL.dealBadWords.
		if(messageBoard.fill()){
			if(MessageBoardBL.isMessageboardRLSWord(messageBoard)){
				sensitiveLevel = MessageBoardBL.getConfigPropValue(messageBoard, "MessageboardSenPriority");
			}
		}
		
		String ReplyFlag = dla.getParam("ReplyFlag");
		String verifyFlag = dla.getParam("VerifyFlag");
		Q qb = new Q("select * from ZCLeaveMessage where BoardID=?",Long.parseLong(BoardID));
		if(StringUtil.isNotEmpty(ReplyFlag))
			qb.append(" and ReplyFlag =?", ReplyFlag);
		if(StringUtil.isNotEmpty(verifyFlag))
			qb.append(" and VerifyFlag =?",verifyFlag);
		// The total is taken before the ORDER BY clause is appended, so the count query carries
		// only the filters.
		dla.setTotal(qb);
		qb.append(" order by AddTime DESC");
		DataTable dt = qb.fetch(dla.getPageSize(), dla.getPageIndex());
		
		// An empty page gets one placeholder row filled with the localized default text so the
		// list still renders a row. It has no ID, so the loop below hides its reply areas.
		if(dt.getRowCount()<=0){
			ZCLeaveMessage messageschema = new ZCLeaveMessage();
			messageschema.setContent(LangUtil.get("@{Messageboard.CmsHotMessageTag.DefaultValue}"));
			messageschema.setReplyContent(LangUtil.get("@{Messageboard.CmsHotMessageTag.DefaultValue}"));
			messageschema.setReplyFlag("Y");
			messageschema.setVerifyFlag(MessageVerifyTypeCode.NOTPASSED);
			messageschema.setAddUser(LangUtil.get("@{Messageboard.CmsHotMessageTag.DefaultValue}"));
			dt.insertRow(messageschema.toDataRow());
		}
		// These columns hold values the loop computes per row. ReplyAreaDisplay and
		// ReplyContentAreaDisplay are CSS display values, where "none" hides the area and "" shows
		// it.
		dt.insertColumn("ReplyAreaDisplay");
		dt.insertColumn("ReplyContentAreaDisplay");
		dt.insertColumn("DO");
		dt.insertColumn("VerifyFlagName");
		for(int i=0;i<dt.getRowCount();i++){
			// A UserID of 0 marks a message without a member account, and the localized
			// no-user-name label replaces AddUser.
			if(dt.getLong(i,"UserID")==0){
				dt.set(i, "AddUser", Lang.get("Messageboard.MessageCommitUI.NoUserName"));
			}
			if(dt.getLong(i, "ID") <= 0){
				dt.set(i, "ReplyAreaDisplay", "none");
				dt.set(i, "ReplyContentAreaDisplay", "none");
			}else{
				//有回复内容，则隐藏回复框，显示回复内容框
				if(!dt.getString(i, "ReplyFlag").equals("N") && !StringUtil.isEmpty(dt.getString(i, "ReplyContent"))){
					dt.set(i, "ReplyAreaDisplay", "none");
					dt.set(i, "ReplyContentAreaDisplay", "");
					StringBuilder divContent = new StringBuilder();
					divContent.append("<div id='DO_" + dt.getString(i, "ID") + "'>");
					if(PrivCheck.check("com.fenvoza.cms.MessageBoard.Reply." + dt.getString(i, "BoardID"))){
						divContent.append("<input priv='MessageBoardManage.Edit' type='button' onClick='editReply(" + dt.getString(i, "ID") + ")' value='" + Lang.get("Common.Edit") + "'/><br>");
					}
					if(PrivCheck.check("com.fenvoza.cms.MessageBoard.DelReply." + dt.getString(i, "BoardID"))){
						divContent.append("<input priv='MessageBoardManage.DelReply' type='button' value='" + Lang.get("Common.Delete") + "' onClick='delReply(" + dt.getString(i, "ID") + ")' />");
					}
					divContent.append("</div>");
					dt.set(i, "DO", divContent.toString());
					// The reply and the content are passed through BadWordBL.dealBadWords with the
					// current site and the board's sensitivity level, so bad words are handled
					// only in the displayed copy.
					dt.set(i, "ReplyContent",BadWordBL.dealBadWords(dt.getString(i, "ReplyContent"), SiteBL.getCurrentSite(),sensitiveLevel));
				}else{//没有回复内容，则回复框显示，回复内容更新框隐藏
					dt.set(i, "ReplyAreaDisplay", "");
					dt.set(i, "ReplyContentAreaDisplay", "none");
				}
				dt.set(i, "Content", BadWordBL.dealBadWords(dt.getString(i, "Content"), SiteBL.getCurrentSite(),sensitiveLevel));
				// The verification label is green for PASSED, amber for NOTPASSED, and amber
				// "unaudited" for any other value.
				if(dt.getString(i, "VerifyFlag").equals(MessageVerifyTypeCode.PASSED)){
					dt.set(i,"VerifyFlagName","<font color='#669900'>" + Lang.get("Messageboard.MessageVerifyTypeCodePassed") + "</font>");
				}else if(dt.getString(i, "VerifyFlag").equals(MessageVerifyTypeCode.NOTPASSED)){
					dt.set(i,"VerifyFlagName","<font color='#ffcc00'>" + Lang.get("Messageboard.MessageVerifyTypeCodeNotApproved") + "</font>");
				}else{
					dt.set(i,"VerifyFlagName","<font color='#ffcc00'>" + Lang.get("Messageboard.Unaudited") + "</font>");
				}
				// A null IsRecommended is shown as N. decodeColumn then replaces the Y/N codes
				// with their YesOrNo display names.
				if(StringUtil.isNull(dt.getString(i, "IsRecommended"))){
					dt.set(i, "IsRecommended", "N");
				}
			}
		}
		dt.decodeColumn("IsRecommended", PlatformUtil.getCodeMap("YesOrNo"));
		dla.bindData(dt);
	}
	
	/**
	 * 保存回复
	 */
	@Priv("com.fenvoza.cms.MessageBoard.Reply.${BoardID}")
	public void saveReply(){
		String ID = $V("MsgID");
		String ReplyContent = $V("ReplyContent");
		// Replies longer than 4000 by StringUtil.lengthEx are rejected before the message is
		// loaded.
		if(StringUtil.lengthEx(ReplyContent, false)>4000){
			fail(Lang.get("Messageboard.ContentTooLarge"));
			return;
		}
		ZCLeaveMessage message = new ZCLeaveMessage();
		message.setID(ID);
		message.fill();
		// The message must belong to the request's BoardID, the board whose Reply privilege was
		// checked. Otherwise nothing is changed.
		if(!belongsToBoard(message)){
			fail(Lang.get("Messageboard.MessageBoardUI.addHotMessage.SelectError"));
			return;
		}
		// The flag becomes N when the new reply is empty. Otherwise it is Y.
		if(StringUtil.isEmpty(ReplyContent)){
			message.setReplyFlag("N");
		}else{
			message.setReplyFlag("Y");
		}
		// Saving an empty reply leaves the message in the unreplied state shown by
		// messageDataBind.
		message.setReplyContent(ReplyContent);
		message.setModifyTime(new Date());
		message.setModifyUser(User.getUserName());
		if(message.update()){
			success(Lang.get("Messageboard.MessageBoardUI.reply.ReplySuccess"));
		}else{
			fail(Lang.get("Messageboard.MessageBoardUI.delReply"));
		}
	}
	

	/**
	 * 删除回复
	 */
	@Priv("com.fenvoza.cms.MessageBoard.DelReply.${BoardID}")
	public void delReply(){
		String MsgID = $V("MsgID");
		ZCLeaveMessage boardmessage = new ZCLeaveMessage();
		boardmessage.setID(MsgID);
		boardmessage.fill();
		if(!belongsToBoard(boardmessage)){
			fail(Lang.get("Messageboard.MessageBoardUI.delReply.DelFailure"));
			return;
		}
		// Deleting a reply clears its text and flag and also drops the recommendation.
		boardmessage.setReplyFlag("N");
		boardmessage.setReplyContent("");
		boardmessage.setIsRecommended("N");
		if(boardmessage.update()){
			success(Lang.get("Messageboard.MessageBoardUI.delReply.DelReplySuccess"));
		}else{
			fail(Lang.get("Messageboard.MessageBoardUI.delReply.DelFailure"));
		}
	}
	
	/**
	 * 对留言内容进行审核
	 */
	@Priv("com.fenvoza.cms.MessageBoard.Check.${BoardID}")
	public void doCheck(){
		// Every ID in the comma-separated list is loaded and given the same VerifyFlag, and all
		// updates share one transaction.
		String IDs = $V("IDs");
		String[] ids = IDs.split(",");
		String verifyFlag = $V("VerifyFlag");
		Transaction trans = new Transaction();
		ScoreExecutor se = MemberScoreBL.getScoreExecutor();
		for(String id:ids){
			ZCLeaveMessage boardmessage = new ZCLeaveMessage();
			boardmessage.setID(id);
			boardmessage.fill();
			// One message from another board makes the method fail before se.commit or
			// trans.commit runs, so none of the batch is saved.
			if(!belongsToBoard(boardmessage)){
				fail(Lang.get("Messageboard.MessageBoardUI.doCheck.CheckFailure"));
				return;
			}
			boardmessage.setVerifyFlag(verifyFlag);
			// The score log is keyed by type "AddMessage" and the message ID. A message therefore
			// adds score and triggers a level change when it is passed, and at most once however often
			// it is checked.
			int count = new Q("select count(*) from ZCMemberScorelog where Type=? and TypeID=?","AddMessage",boardmessage.getID()).executeInt();
			if(count==0 && MessageVerifyTypeCode.PASSED.equals(verifyFlag)){
				se.addScoreLog(boardmessage.getUserID(), "AddMessage", boardmessage.getSiteID(), boardmessage.getID());
				// With a count of 0 and a PASSED verdict, the member gets an AddMessage score
				// entry and a level recalculation on the shared transaction. A later check of the
				// same message finds the log entry and skips both.
				LevelBL.changeLevel(boardmessage.getUserID(), "Default", trans);
			}
			trans.add(boardmessage, 2);
		}
		// The score executor commits into trans first, so score changes and verification updates
		// are written by the single trans.commit.
		se.commit(trans);
		if(trans.commit()){
			success(Lang.get("Messageboard.MessageBoardUI.doCheck.CheckSuccess"));
		}else{
			fail(Lang.get("Messageboard.MessageBoardUI.doCheck.CheckFailure"));
		}
	}
	
	/**
	 * 删除留言信息
	 */
	@Priv("com.fenvoza.cms.MessageBoard.Delete.${BoardID}")
	public void delMessage(){
		String IDs = $V("IDs");
		String[] ids = IDs.split(",");
		Transaction trans = new Transaction();
		ZCLeaveMessage boardmessage = new ZCLeaveMessage();
		for(String id : ids){
			ZCLeaveMessage msg = new ZCLeaveMessage();
			msg.setID(id);
			// The board check applies only to IDs that load. An ID with no row is still queued,
			// and its delete query matches nothing.
			if(msg.fill() && !belongsToBoard(msg)){
				fail(Lang.get("Messageboard.MessageBoardUI.del.DelFailure"));
				return;
			}
			// Long.parseLong throws on a non-numeric ID, stopping the method before commit.
			trans.add(boardmessage.query(new Q(" where ID = ?",Long.parseLong(id))),5);
		}
		if(trans.commit()){
			success(Lang.get("Messageboard.MessageBoardUI.del.DelSuccess"));
		}else{
			fail(Lang.get("Messageboard.MessageBoardUI.del.DelFailure"));
		}	
	}
	
	/**
	 * 新增热门留言
	 */
	@Priv("com.fenvoza.cms.MessageBoard.Mark.${BoardID}")
	public void addHotMessage(){
	    String IDs = $V("IDs");
	    // StringUtil.checkID validates the ID list before it is placed in the IN clause.
	    if(!StringUtil.checkID(IDs)){
	        fail(Lang.get("Messageboard.MessageBoardUI.addHotMessage.SelectError"));
	        return;
	    }
		ZCLeaveMessage message = new ZCLeaveMessage();
		DAOSet<ZCLeaveMessage> messageSet = message.query(new Q().where().in("ID", IDs));
		if(messageSet != null ){
			if(messageSet.size() > 0){
				// Every message is checked against the request's BoardID before any is modified,
				// so a single foreign ID rejects the whole set.
				for(ZCLeaveMessage msg : messageSet){
					if(!belongsToBoard(msg)){
						fail(Lang.get("Messageboard.MessageBoardUI.addHotMessage.SelectError"));
						return;
					}
				}
				for(ZCLeaveMessage msg : messageSet){
					msg.setIsRecommended("Y");
					msg.setModifyTime(new Date());
					msg.setModifyUser(User.getUserName());
				}
			}
			// The whole set is written in one update call after all messages are marked.
			if(messageSet.update()){
				success(Lang.get("Messageboard.MessageBoardUI.addHotMessage.AddSuccess"));
			}
		}else{
			fail(Lang.get("Messageboard.MessageBoardUI.addHotMessage.AddFailure"));
		}
	}
	
	/**
	 * 取消热门留言
	 */
	@Priv("com.fenvoza.cms.MessageBoard.CancelMark.${BoardID}")
	public void cancelHotMessage(){
	    String IDs = $V("IDs");
        if(!StringUtil.checkID(IDs)){
            fail(Lang.get("Messageboard.MessageBoardUI.addHotMessage.SelectError"));
            return;
        }
		ZCLeaveMessage message = new ZCLeaveMessage();
		DAOSet<ZCLeaveMessage> messageSet = message.query(new Q().where().in("ID", IDs));
		if(messageSet != null ){
			if(messageSet.size() > 0){
				// The same all-or-nothing board check as addHotMessage runs before any message is
				// unmarked.
				for(ZCLeaveMessage msg : messageSet){
					if(!belongsToBoard(msg)){
						fail(Lang.get("Messageboard.MessageBoardUI.addHotMessage.SelectError"));
						return;
					}
				}
				for(ZCLeaveMessage msg : messageSet){
					msg.setIsRecommended("N");
					msg.setModifyTime(new Date());
					msg.setModifyUser(User.getUserName());
				}
			}
			if(messageSet.update()){
				success(Lang.get("Messageboard.MessageBoardUI.cancelHotMessage.AddSuccess"));
			}
		}else{
			fail(Lang.get("Messageboard.MessageBoardUI.cancleHotMessage.AddFailure"));
		}
	}
	
	/**
	 * 获取留言板列表
	 */
	@Priv("MessageBoardManage")
	public DataTable getMessageBoards(){
		// Returns code and name of every board of the current site, without the per-board
		// privilege filter used by getMessageBoardList.
		return new Q("select code, name from ZCMessageBoard where SiteID=? ",SiteBL.getCurrentSite()).fetch();
	}
	
	@Priv
	public DataTable getTimeUnitOptions(){
		// Only the first character of L and R is used, so "Days" and "D" give the same bound.
		// Missing values default to MessageTimesLimit.YEARS and SECONDS, so without parameters the
		// full range from years down to seconds is offered.
		String lstr = $V("L");
		String rstr = $V("R");
		char lc = StringUtil.isEmpty(lstr)?MessageTimesLimit.YEARS:lstr.charAt(0);
		char rc = StringUtil.isEmpty(rstr)?MessageTimesLimit.SECONDS:rstr.charAt(0);
		return MessageTimesLimit.getTimeUnitOptions(lc, rc);
	}

	private boolean belongsToBoard(ZCLeaveMessage message){
		return String.valueOf(message.getBoardID()).equals($V("BoardID"));
	}
}
