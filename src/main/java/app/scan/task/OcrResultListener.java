/*
 * Success listener for a Firebase ML text recognition task in OcrActivity: it hides the progress
 * helper, puts the recognized text into the result field, and enables editing and the OK button
 * when text was found. When deductPoint is set, it also takes one point off the balance and writes
 * it to the Firebase database.
 */
package app.scan.task;

import android.view.View;
import android.widget.EditText;

import app.storage.FileSaver;
import app.ui.OcrProgressHelper;
import app.util.strings.StringHelper;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.scanlibrary.activity.OcrActivity;
import com.solutioncat.docscanner.R;

public final class OcrResultListener<TResult> implements OnSuccessListener {
    public final OcrActivity activity;
    public final OcrProgressHelper progressHelper;
    /**
     * When true, each success lowers FileSaver.savedCount by one and stores it under balance/
     * followed by FileSaver.lastSavedName.
     */
    public final boolean deductPoint;

    public OcrResultListener(OcrActivity activity, OcrProgressHelper progressHelper, boolean deductPoint) {
        this.activity = activity;
        this.progressHelper = progressHelper;
        this.deductPoint = deductPoint;
    }

    @Override
    public void onSuccess(Object visionText) {
        FirebaseVisionText recognized = (FirebaseVisionText) visionText;
        progressHelper.dismiss();
        View resultView = activity.findViewById(R.id.tvResult);
        ((EditText) resultView).setText(recognized.getText());
        // Text found on a re-run can be edited and saved, even after an empty first result.
        if (recognized.getText().length() > 0) {
            resultView.setEnabled(true);
            activity.findViewById(R.id.btnOk).setEnabled(true);
            activity.findViewById(R.id.btnOk).setAlpha(1f);
        }
        if (deductPoint) {
            FileSaver.savedCount--;
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(StringHelper.newBuilderFrom1("balance/").append(FileSaver.lastSavedName).toString());
            // The written value is the in-memory count after the decrement, so a count of 5
            // becomes 4 and 4 is stored; keepSynced keeps this reference's data synced locally.
            databaseReference.child("point").setValue(Integer.valueOf(FileSaver.savedCount));
            databaseReference.keepSynced(true);
        }
    }
}
