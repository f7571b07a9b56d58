// Stand-in for the host: a method of the host's API (GET /api/{id}).
package com.fenvoza.platform;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.extend.IExtendItem;
import com.fenvoza.platform.api.APIRequest;
import com.fenvoza.platform.api.APIResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAPIMethod implements IExtendItem {
	private final List<Mapx<String, Object>> params = new ArrayList<Mapx<String, Object>>();
	private final List<Mapx<String, Object>> outputs = new ArrayList<Mapx<String, Object>>();

	protected void addParam(String name, String description, int dataType, boolean optional) {
		params.add(field(null, name, dataType, optional, description));
	}

	protected void addOutput(String parent, String name, int dataType, boolean optional, String description) {
		outputs.add(field(parent, name, dataType, optional, description));
	}

	private static Mapx<String, Object> field(String parent, String name, int dataType, boolean optional, String description) {
		Mapx<String, Object> field = new Mapx<String, Object>();
		if (parent != null) {
			field.put("Parent", parent);
		}
		field.put("Name", name);
		field.put("DataType", dataType);
		field.put("Optional", optional);
		field.put("Description", description);
		return field;
	}

	public List<Mapx<String, Object>> getParams() {
		return params;
	}

	public List<Mapx<String, Object>> getOutputs() {
		return outputs;
	}

	public abstract void execute(APIRequest request, APIResponse response);
}
