package app.listeners;

import android.content.Intent;
import android.view.View;

import com.mirorex.shakespeare.ActivityCountryList;
import com.mirorex.shakespeare.ActivityCreateNewAccount;

/** Opens the country list; the sign-up screen takes the chosen country in onActivityResult. */
public final class CountrySelectListener implements View.OnClickListener {
    public final ActivityCreateNewAccount account;

    public CountrySelectListener(ActivityCreateNewAccount account) {
        this.account = account;
    }

    @Override
    public final void onClick(View view) {
        account.startActivityForResult(new Intent(account, ActivityCountryList.class), 1);
    }
}
