/*
 * Update variant of CreateItemOperationVo. It parses the same JSON and runs the same mapping loop,
 * but getValue returns the EntityBuilder itself rather than a MobytVo built from its JSON.
 */
package com.zenravel.client.android.mobyk.object.action.instruction.context;

import com.zenravel.client.android.mobyk.services.mobyts.EntityBuilder;
import com.zenravel.plugin.path.parser.PathParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateItemOperationVo extends CreateItemOperationVo {

	public UpdateItemOperationVo(JSONObject json) throws JSONException {
		super(json);
	}

	@Override
	public Object getValue(PathParser pathParser) {
		
			EntityBuilder entityBuilder = new EntityBuilder();
			for (EntityMappingFieldVo mapping : mMappings) {
				
				String strValue = pathParser.parseStringContentPath(mapping.getValuePath());
				
				if(mapping.getKeyPath().equals(mUidPath)){
					strValue = entityBuilder.addUid(strValue);
				}
				
				if(mapping.getKeyPath() != null && strValue != null){
					entityBuilder.addField(mapping.getKeyPath(), strValue);
				}
			}
		// generateJson is not called here, so no JSONException handling is needed and the result
		// is never null.
		return entityBuilder;
	}

}
