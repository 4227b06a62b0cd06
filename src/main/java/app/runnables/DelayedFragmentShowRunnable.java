package app.runnables;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;
import com.mirorex.shakespeare.ui.sonnet.JsLineBridge;

import app.listeners.DismissDialogClickListener;
import app.listeners.ResumePoemDismissListener;
import app.listeners.SceneClickListener;

/**
 * Kind 2 runs a delay after a poem sheet is shown and resumes the poem when the sheet closes.
 * Kind 3 runs on the UI thread once the sonnet page has sent its current line, and opens the
 * add-bookmark dialog.
 */
public final class DelayedFragmentShowRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DelayedFragmentShowRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2: {
                ActivityPoemScript script = (ActivityPoemScript) this.target;
                Dialog dialog = ((DialogFragment) this.argument).getDialog();
                // If the sheet has no dialog yet, no dismiss listener is attached.
                if (dialog != null) {
                    dialog.setOnDismissListener(new ResumePoemDismissListener(script, 0));
                }
                break;
            }
            default: {
                ActivitySonnet sonnet = ((JsLineBridge) this.target).holder.activitySonnet;
                String line = (String) this.argument;
                // The "Loading..." dialog of the add-bookmark button closes once the line is known.
                try {
                    sonnet.progressDialog.dismiss();
                } catch (Exception ignored) {
                }
                try {
                    Dialog dialog = new Dialog(sonnet);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_bookmark);

                    EditText tvDescription = dialog.findViewById(R.id.tvDescription);
                    sonnet.searchInput = tvDescription;
                    Button btnCancel = dialog.findViewById(R.id.btnCancel);
                    Button btnOk = dialog.findViewById(R.id.btnOk);
                    tvDescription.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    tvDescription.setText("Sonnet " + sonnet.extraText + " : " + line);

                    btnCancel.setOnClickListener(new DismissDialogClickListener(dialog));
                    btnOk.setOnClickListener(new SceneClickListener(1, sonnet, dialog));
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
