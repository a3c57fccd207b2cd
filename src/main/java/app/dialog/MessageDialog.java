package app.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solutioncat.docscanner.R;

/**
 * Confirmation sheet: an optional icon and title, the message, an optional HTML line, and Yes/No
 * buttons that call the listener. Values set before show are applied when it shows.
 */
public final class MessageDialog extends BottomSheetDialog {

    @Nullable
    public Listener listener;

    /** Second line under the message, as HTML; hidden when null. */
    public String text;

    /** Drawable shown above the title; hidden when 0. */
    public int iconRes;

    /** Height of the bottomLift spacer that keeps the sheet above the banner ad. */
    public int peekHeight;

    /**
     * Held until show. Setting them later has no effect on a sheet that is already showing.
     */
    private String titleText;
    private String message;

    public final void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    /** When already showing, resizes the bottom spacer immediately. */
    public final void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        if (this.isShowing()) {
            // bottomLift only exists once show has set the content view, hence the isShowing
            // check. Before that, the value waits for show.
            this.findViewById(R.id.bottomLift).setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, peekHeight));
        }
    }

    @Override
    public void show() {
        // Inflated anew on every show, so fields changed since the last show take effect on fresh
        // views.
        setContentView(R.layout.message_dialog);
        AppCompatImageView icon = (AppCompatImageView) this.findViewById(R.id.ivIcon);
        // 0 is never a valid resource id, so it stands for no icon.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        showText((TextView) this.findViewById(R.id.tvTitle), titleText);
        showText((TextView) this.findViewById(R.id.tvMessage), message);
        // Only text is parsed as HTML; the title and message are shown as plain text.
        showText((TextView) this.findViewById(R.id.tvText), text == null ? null : Html.fromHtml(text));
        this.findViewById(R.id.bottomLift).setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, peekHeight));
        ((AppCompatButton) this.findViewById(R.id.btnYes)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Read at click time, so a listener set after show still gets the tap. Neither
                // button dismisses the sheet itself.
                Listener currentListener = MessageDialog.this.listener;
                if (currentListener != null) {
                    currentListener.onConfirm();
                }
            }
        });
        ((AppCompatButton) this.findViewById(R.id.btnNo)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                Listener currentListener = MessageDialog.this.listener;
                if (currentListener != null) {
                    currentListener.onCancel();
                }
            }
        });
        // Called last, so the sheet opens with its content already bound.
        super.show();
    }

    /**
     * Only null hides the view. An empty string leaves it visible and blank.
     */
    private static void showText(TextView view, CharSequence value) {
        if (value != null) {
            view.setText(value);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public MessageDialog(@NonNull Context context) {
        super(context);
    }

    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    /** The name ImageShow and OcrLanguageDialog give the listener; the latter names onCancel onDismiss. */
    public interface MessageDialogListener extends Listener {
        /**
         * Routes onCancel to onDismiss, so these listeners need only onConfirm and, if wanted,
         * onDismiss.
         */
        default void onCancel() { onDismiss(); }

        default void onDismiss() { }
    }
}
