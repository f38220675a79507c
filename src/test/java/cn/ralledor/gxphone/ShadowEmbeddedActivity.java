package cn.ralledor.gxphone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;

/**
 * Robolectric shadow for the host: Robolectric's own Activity shadow answers getParent() from a field of its own and
 * keeps finish() to the activity itself, so a tab screen that ActivityGroup's LocalActivityManager started (whose
 * parent Android sets when it attaches it) would see no parent and could not close its group. This one hands both on
 * to the parent that Android attached, as the platform does. {@link Group} stands in for Robolectric's ActivityGroup
 * shadow (which only answers getCurrentActivity() from a field of its own) so that groups share this one.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

	@RealObject
	private Activity self;

	private Activity attachedParent() {
		return ReflectionHelpers.getField(self, "mParent");
	}

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : attachedParent();
	}

	@Implementation
	@Override
	protected void finish() {
		super.finish();
		Activity parent = attachedParent();
		if (parent != null) {
			parent.finishFromChild(self);
		}
	}

	/** The shadow of ActivityGroup: the same, with ActivityGroup's own methods left real. */
	@Implements(ActivityGroup.class)
	public static class Group extends ShadowEmbeddedActivity {
	}
}
