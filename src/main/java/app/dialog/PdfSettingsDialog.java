/*
 * Dialog that collects an output quality level and an optional password for a PDF. The radio group
 * maps four choices to quality values 45, 55, 65 and 75. For users whose FileSaver.saving flag is
 * off, choosing high relabels OK as SUBSCRIBE and leaving high relabels it back. The password
 * checkbox either opens the subscription screen or reveals the password field, depending on that
 * flag. OK checks that a required password is non-empty, then passes the quality and the password,
 * or an empty string, to the nullable listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import app.storage.FileSaver;

import com.scanlibrary.activity.SubscriptionActivity;
import com.solutioncat.docscanner.R;

public final class PdfSettingsDialog extends Dialog {


    @Nullable
    public PdfSettingsListener listener;
    /**
     * Starts at 65, the value the normal choice sets, and keeps the last chosen level across
     * show() calls because show() does not reset it.
     */
    public int quality = 65;

    @Override
    public void show() {
        setContentView(R.layout.pdf_settings);
        ((RadioGroup) this.findViewById(R.id.qualityGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Mapping: low 45, medium 55, normal 65, high 75; the new value is stored after
                // the label check, so that check sees the previous choice.
                if (checkedId ==R.id.low) {
                    if(!FileSaver.saving) {
                        // The label is restored only when leaving high: e.g. high then low finds
                        // quality 75, sets OK, then stores 45.
                        if (quality == 75) {
                            Button okButton = (AppCompatButton) PdfSettingsDialog.this.findViewById(R.id.btnOk);
                            okButton.setText((CharSequence) "OK");
                        }
                    }

                    quality = 45;
                } else if (checkedId == R.id.medium) {
                    if(!FileSaver.saving) {
                        if (quality == 75) {
                            Button okButton = (AppCompatButton) PdfSettingsDialog.this.findViewById(R.id.btnOk);
                            okButton.setText((CharSequence) "OK");
                        }
                    }

                    quality = 55;
                } else if (checkedId == R.id.normal) {
                    if(!FileSaver.saving) {
                        if (quality == 75) {
                            Button okButton = (AppCompatButton) PdfSettingsDialog.this.findViewById(R.id.btnOk);
                            okButton.setText((CharSequence) "OK");
                        }
                    }

                    quality = 65;
                } else if (checkedId == R.id.high) {
                    // The highest quality is offered behind the subscription screen
                    if(!FileSaver.saving) {
                        Button okButton = (AppCompatButton) PdfSettingsDialog.this.findViewById(R.id.btnOk);
                        okButton.setText((CharSequence) "SUBSCRIBE");
                    }

                    quality = 75;
                }

            }



        });
        ((CheckBox) this.findViewById(R.id.passwordCheck)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                // Users without saving get the box unchecked again and are sent to the
                // subscription screen, so the password field never appears for them.
                if(!FileSaver.saving) {
                    Intent intent;
                    ((CheckBox)findViewById(R.id.passwordCheck)).setChecked(false);
                    intent = new Intent(PdfSettingsDialog.this.getContext(), SubscriptionActivity.class);
                    PdfSettingsDialog.this.getContext().startActivity(intent);
                }else{
                    ((EditText) PdfSettingsDialog.this.findViewById(R.id.editPassword)).setEnabled(checked);
                    ((EditText) PdfSettingsDialog.this.findViewById(R.id.editPassword)).setVisibility(checked ? android.view.View.VISIBLE : android.view.View.GONE);
                }

            }
        });
        ((AppCompatButton) this.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                PdfSettingsDialog.PdfSettingsListener currentListener = PdfSettingsDialog.this.listener;
                if (currentListener != null) {
                    currentListener.onCancel();
                }

            }
        });
        ((AppCompatButton) this.findViewById(R.id.btnOk)).setOnClickListener((new View.OnClickListener() {
            public final void onClick(View it) {
                // The text is read even when the box is unchecked; a checked box with an empty
                // field shows a toast and leaves the dialog open.
                String password = ((EditText)PdfSettingsDialog.this.findViewById(R.id.editPassword)).getText().toString();
                CheckBox passwordCheck = (CheckBox)PdfSettingsDialog.this.findViewById(R.id.passwordCheck);
                if (passwordCheck.isChecked() && password.equals("")) {
                    Context context = PdfSettingsDialog.this.getContext();
                    Context appContext = context.getApplicationContext();
                    Toast.makeText(appContext, (CharSequence)"Password cannot be empty!", Toast.LENGTH_SHORT).show();
                } else {
                    passwordCheck = (CheckBox)PdfSettingsDialog.this.findViewById(R.id.passwordCheck);
                    PdfSettingsDialog.PdfSettingsListener currentListener;
                    // An unchecked box sends an empty string, so text left in the hidden field is
                    // ignored.
                    if (passwordCheck.isChecked()) {
                        currentListener = PdfSettingsDialog.this.listener;
                        if (currentListener != null) {
                            currentListener.onConfirm(quality, password);
                        }
                    } else {
                        currentListener = PdfSettingsDialog.this.listener;
                        if (currentListener != null) {
                            currentListener.onConfirm(quality, "");
                        }
                    }
                }

            }
        }));
        super.show();
    }



    /**
     * Neither OK nor cancel dismisses the dialog; the listener is expected to do it.
     */
    public PdfSettingsDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * onConfirm receives one of 45, 55, 65 or 75 and a password in which an empty string means
     * none.
     */
    public interface PdfSettingsListener {
        void onCancel();

        void onConfirm(int quality, @NonNull String password);
    }
}
