package listeners;

import com.mirorex.shakespeare.ActivityLogIn;

/** The information link of the login screen: the same text as on the passport screen. */
public final class InformationSecondClickListener extends InformationClickListener {
    public InformationSecondClickListener(ActivityLogIn activity) {
        super(activity);
    }
}
