package com.zenravel.client.android.mobyk.facade.accessor;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.plugin.context.accessor.IUserContentAccessor;
import com.zenravel.plugin.path.parser.EntityDataTypeParser;

/**
 * The signed-in user's profile (path root "user"), read like an entity: "user/#3", "user/email",
 * "user/$uid" (see EntityDataTypeParser). Without profile every value is null.
 */
public class UserContentAccessorFacade implements IUserContentAccessor {

    private IEntity mProfile;

    /**
     * @param context the activity the profile was read from
     * @param profile the profile, null when no user is signed in
     */
    public UserContentAccessorFacade(IMobyActivity context, IEntity profile) {
        mProfile = profile;
    }

    @Override
    public Object getValue(String key) {
        if (mProfile != null) {
            return new EntityDataTypeParser().getData(new EntityContentAccessorFacade(mProfile), key);
        }
        return null;
    }

    @Override
    public Object getData() {
        return mProfile;
    }
}
