/*
 * Builds a new item from the current context. The constructor reads the operation type, an
 * optional uid path and the key/value path mappings. getValue resolves each value path through the
 * PathParser into an EntityBuilder and wraps the generated JSON in a MobytVo.
 * UpdateItemOperationVo reuses these fields with a different result.
 */
package com.zenravel.client.android.mobyk.object.action.instruction.context;

import android.util.Log;

import com.zenravel.client.android.mobyk.object.entity.MobytVo;
import com.zenravel.client.android.mobyk.services.mobyts.EntityBuilder;
import com.zenravel.plugin.context.ContextOperationType;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateItemOperationVo implements IContextOperation {

	private static final String TAG = "CreateItemOperationVo";
	protected final ContextOperationType mOperationType;
	protected final List<EntityMappingFieldVo> mMappings;
	protected final String mUidPath;

	public CreateItemOperationVo(JSONObject _json) throws JSONException {

		mOperationType = ContextOperationType.getObjectType(_json
				.getString("operation"));
		if (_json.has("uidPath")) {
			mUidPath = _json.getString("uidPath");
		} else {
			// With no uidPath the field is null, so no mapping's key path equals it and no uid is
			// added.
			mUidPath = null;
		}

		mMappings = EntityMappingFieldVo.generateEntityMapping(_json
				.getJSONArray("mappings"));

	}

	@Override
	public ContextOperationType getOperationType() {
		return mOperationType;
	}

	@Override
	public Object getValue(PathParser pathParser) {

		try {
			EntityBuilder entityBuilder = new EntityBuilder();
			for (EntityMappingFieldVo mapping : mMappings) {

				String strValue = pathParser.parseStringContentPath(mapping
						.getValuePath());

				// For the uid mapping, the resolved value goes through addUid, and whatever addUid
				// returns becomes the value stored as the field.
				if (mapping.getKeyPath().equals(mUidPath)) {
					strValue = entityBuilder.addUid(strValue);
				}

				if (mapping.getKeyPath() != null && strValue != null) {
					entityBuilder.addField(mapping.getKeyPath(), strValue);
				}
			}
			return new MobytVo(entityBuilder.generateJson());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		}

		// Null is returned only when building the JSON throws, after the error is logged.
		return null;
	}

}
