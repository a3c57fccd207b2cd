/*
 * Bottom sheet for choosing on-device or cloud OCR, with a second confirmation step in a
 * MessageDialog. show() builds a new MessageDialog each time. Each choice dismisses this sheet,
 * fills in that dialog and shows it with a confirm listener. DeviceConfirmListener and
 * CloudConfirmListener hold this dialog and read its messageDialog and listener fields when the
 * user answers, then call the OcrLanguageListener. The static FileSaver.saving flag and savedCount
 * decide the cloud path: when saving is false, cloud opens the subscription screen. With no
 * credits, the confirm button only closes the message dialog.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.storage.FileSaver;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.scanlibrary.activity.SubscriptionActivity;
import com.solutioncat.docscanner.R;

public final class OcrLanguageDialog extends BottomSheetDialog {

    @Nullable
    public OcrLanguageListener listener;
    /**
     * Null until the first show(), which replaces it each time; setPeekHeight and both nested
     * listeners guard against null.
     */
    public MessageDialog messageDialog;
    /**
     * Pixel height of the bottomLift spacer, also copied to the message dialog when it is shown.
     */
    public int peekHeight;
    /**
     * Confirmation text used for on-device OCR and for cloud OCR when credits remain.
     */
    public String  ocrPrompt= "Are you sure to recognize text?";

    /**
     * Stores the height and resizes the spacer at once only while showing, since the spacer exists
     * only after show() has set the content; also forwards the height to an existing message
     * dialog.
     */
    public final void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        if(this.isShowing()){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, peekHeight);
            View bottomLiftView = this.findViewById(R.id.bottomLift);
            bottomLiftView.setLayoutParams(params);
        }
        if(messageDialog!=null)
            messageDialog.setPeekHeight(peekHeight);
    }

    @Override
    public void show() {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        View view = inflater.inflate(R.layout.ocr_language_dialog, null);
        setContentView(view);
        // With saving on, the tag shows the remaining count padded with spaces, e.g. savedCount 3
        // gives "  3 Credits Left  ", in the end colour.
        if(FileSaver.saving){
            TextView textView = (TextView)findViewById(R.id.tvOcrMixedTag);
            textView.setText("  "+FileSaver.savedCount+" Credits Left  ");
            ((TextView) findViewById(R.id.tvOcrMixedTag)).setTextColor(ContextCompat.getColor(getContext(), R.color.end));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, peekHeight);
        View bottomLiftView = this.findViewById(R.id.bottomLift);
        bottomLiftView.setLayoutParams(params);
        Context context = this.getContext();
        // Created after the content is set and before the handlers that use it; a fresh instance
        // per show means settings from an earlier showing are not kept.
        this.messageDialog = new MessageDialog(context);

        ((AppCompatButton) this.findViewById(R.id.btnOnDevice)) .setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // The sheet is dismissed before the message dialog appears, so only one of the two
                // is on screen.
                OcrLanguageDialog.this.dismiss();
                if (OcrLanguageDialog.this.messageDialog != null) {
                    OcrLanguageDialog.this.messageDialog.text = "This is Free!";
                }
                MessageDialog iconDialog = OcrLanguageDialog.this.messageDialog;
                if (iconDialog != null) {
                    iconDialog.iconRes = R.drawable.ic_ocr;
                }
                if (iconDialog != null) {
                    iconDialog.setTitleText("On Device");
                }
                if (OcrLanguageDialog.this.messageDialog != null) {
                    OcrLanguageDialog.this.messageDialog.setMessage(OcrLanguageDialog.this.ocrPrompt);
                }

                MessageDialog confirmDialog = OcrLanguageDialog.this.messageDialog;
                if (confirmDialog != null) {
                    // The listener keeps a reference to this dialog and resolves messageDialog and
                    // listener only when the user answers.
                    confirmDialog.listener = new DeviceConfirmListener(OcrLanguageDialog.this);
                }
                if (confirmDialog != null) {
                    // peekHeight is copied at click time, so a setPeekHeight call made while this
                    // sheet is open is picked up.
                    confirmDialog.peekHeight = OcrLanguageDialog.this.peekHeight;
                }
                if (confirmDialog != null) {
                    confirmDialog.show();
                }
            }
        });
        ((AppCompatButton) this.findViewById(R.id.btnCloud)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Without saving, cloud OCR opens the subscription screen and leaves this sheet
                // open.
                if (!FileSaver.saving) {
                    Intent intent = new Intent(OcrLanguageDialog.this.getContext(), SubscriptionActivity.class);
                    OcrLanguageDialog.this.getContext().startActivity(intent);
                    return;
                }

                OcrLanguageDialog.this.dismiss();

                if ( OcrLanguageDialog.this.messageDialog != null) {
                    String prompt;
                    // With credits the text is a plain cost note; otherwise it embeds the count in
                    // red HTML, e.g. savedCount 0 gives "You have <font color='red'>0</font> OCR
                    // credit...".
                    if(FileSaver.savedCount>0)
                     prompt=  "This operation will cost <b>1</b> OCR Credit.";
                    else
                        prompt = "You have <font color='red'>"+FileSaver.savedCount+"</font> OCR credit. This operation will cost <b>1</b> OCR Credit.";
                     OcrLanguageDialog.this.messageDialog.text = prompt;
                }
                if ( OcrLanguageDialog.this.messageDialog != null) {
                    OcrLanguageDialog.this.messageDialog.setTitleText("Cloud OCR");
                }

                MessageDialog iconDialog = OcrLanguageDialog.this.messageDialog;
                if (iconDialog != null) {
                    iconDialog.iconRes = R.drawable.ic_drawer_coin;
                }
                if (iconDialog != null) {
                    // Same credit test as above: positive savedCount uses ocrPrompt, zero or less
                    // uses the insufficient-credits message.
                    String  prompt = FileSaver.savedCount > 0 ? (ocrPrompt) : ("You do not have sufficient credits!");


                    iconDialog.setMessage(prompt);
                }

                MessageDialog confirmDialog = OcrLanguageDialog.this.messageDialog;
                if (confirmDialog != null) {
                    confirmDialog.listener = new CloudConfirmListener(OcrLanguageDialog.this);
                }
                if (confirmDialog != null) {
                    confirmDialog.peekHeight = OcrLanguageDialog.this.peekHeight;
                }
                if (confirmDialog != null) {
                    confirmDialog.show();
                }

                // Without credits the confirm button only closes the dialog
                if (FileSaver.savedCount <= 0) {
                    MessageDialog shownDialog = OcrLanguageDialog.this.messageDialog;
                    if (shownDialog != null) {
                        // Looked up after confirmDialog.show() so the dialog's views exist; the
                        // null checks cover a layout without this button.
                        Button yesButton = (AppCompatButton) shownDialog.findViewById(R.id.btnYes);
                        if (yesButton != null) {
                            yesButton.setText((CharSequence)"OK");
                        }
                    }

                }
            }
        });

        ((AppCompatImageView) this.findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                OcrLanguageDialog.this.dismiss();
            }
        });
        super.show();
        Window w = getWindow();
        if (w != null) {
            View bottomSheet = w.findViewById(R.id.design_bottom_sheet);
            if(bottomSheet != null)
                bottomSheet.setBackgroundResource(android.R.color.transparent);

        }
    }



    public OcrLanguageDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Called only after the user confirms in the message dialog, never straight from this sheet's
     * buttons.
     */
    public interface OcrLanguageListener {
        void onDeviceConfirmed();

        void onCloudConfirmed();


    }

    /**
     * Confirm handler for on-device OCR: it always closes the message dialog and then notifies the
     * listener.
     */
    public static final class DeviceConfirmListener implements MessageDialog.MessageDialogListener {
        @Override
        public void onDismiss() {
            // Dismissing the message dialog is all that happens; the OCR listener is not told.
            MessageDialog dialog = ocrLanguageDialog.messageDialog;
            if (dialog != null)
                dialog.dismiss();
        }

        @Override
        public void onConfirm() {
            MessageDialog dialog = ocrLanguageDialog.messageDialog;
            if (dialog != null) {
                dialog.dismiss();
            }


            // The listener is read at confirm time, so it reflects any change made after the
            // buttons were wired.
            OcrLanguageListener ocrListener = ocrLanguageDialog.listener;
            if (ocrListener != null) {
                ocrListener.onDeviceConfirmed();
            }

        }

        DeviceConfirmListener(OcrLanguageDialog ocrLanguageDialog) {
            this.ocrLanguageDialog = ocrLanguageDialog;
        }

        final OcrLanguageDialog ocrLanguageDialog ;
    }

    /**
     * Confirm handler for cloud OCR; notifies the listener only while credits remain.
     */
    public static final class CloudConfirmListener implements MessageDialog.MessageDialogListener {
        @Override
        public void onDismiss() {
            MessageDialog dialog = ocrLanguageDialog.messageDialog;
            if (dialog != null)
                dialog.dismiss();
        }

        @Override
        public void onConfirm() {
            // savedCount is checked again at confirm time: e.g. 2 closes the dialog and calls
            // onCloudConfirmed, while 0 only closes it.
            if(FileSaver.savedCount>0) {
                MessageDialog dialog = ocrLanguageDialog.messageDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                OcrLanguageListener ocrListener = ocrLanguageDialog.listener;
                if (ocrListener != null) {
                    ocrListener.onCloudConfirmed();
                }
            }else{
                MessageDialog dialog = ocrLanguageDialog.messageDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

        CloudConfirmListener(OcrLanguageDialog ocrLanguageDialog) {
            this.ocrLanguageDialog = ocrLanguageDialog;
        }

        /**
         * The dialog whose messageDialog and listener fields this handler reads.
         */
        final OcrLanguageDialog ocrLanguageDialog ;
    }

}
