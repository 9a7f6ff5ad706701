/*
 * Feedback form that writes the user's message to a file and uploads it. onCreateView wires the
 * hints and the send button. send checks the message, writes feedback.txt with the e-mail, app
 * version and current device into a Feedback folder, builds the upload parameters and starts
 * StatisticManager's upload. The upload listener posts its result to a main-looper handler, and
 * done then re-enables the button and shows the outcome, but only while the view still exists.
 */
package com.galsaza.view.pagesmsccontent.menu_settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.omnia.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.skin.SkinResources;
import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.model.OnUpLoadLogListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * "Send us feedback": the user's message (and e-mail) is written with the current device's details
 * into the app's log folder, and that folder goes out as a log upload (StatisticManager.beginUpload:
 * encrypted, zipped, to S3), the message also as the upload's mail.
 */
public class FragFeedback extends Fragment {
    private EditText emailView;
    private EditText contentView;
    private TextView statusView;
    private Button sendButton;
    /**
     * Bound to the main looper, so the upload callbacks always reach done on the main thread,
     * whatever thread the upload calls them on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_feedback, container, false);
        emailView = view.findViewById(R.id.feedback_email);
        contentView = view.findViewById(R.id.feedback_content);
        statusView = view.findViewById(R.id.feedback_status);
        sendButton = view.findViewById(R.id.feedback_send);
        emailView.setHint(SkinResources.getString("setting_Feedback_email"));
        contentView.setHint(SkinResources.getString("setting_Feedback_hint"));
        sendButton.setText(SkinResources.getString("setting_Feedback_send"));
        sendButton.setOnClickListener(v -> send());
        return view;
    }

    private void send() {
        String content = contentView.getText().toString().trim();
        // A message that is empty after trimming writes and sends nothing; the hint is shown as
        // the status instead.
        if (TextUtils.isEmpty(content)) {
            statusView.setText(SkinResources.getString("setting_Feedback_hint"));
            return;
        }
        String email = emailView.getText().toString().trim();
        DeviceItem device = WAApplication.instance.currentDevice;
        // This same folder is later passed as FILE_PATH, so what is written here is what gets
        // uploaded.
        File logDir = new File(requireContext().getExternalFilesDir(null), "Feedback");
        try {
            // The result of mkdirs is not checked. If the folder is missing, creating the
            // FileWriter throws an IOException and the catch below reports it.
            logDir.mkdirs();
            // FileWriter(File) overwrites any earlier feedback.txt, so the file holds only the
            // latest message. The try-with-resources block closes the file before the upload
            // starts.
            try (FileWriter writer = new FileWriter(new File(logDir, "feedback.txt"))) {
                writer.write("email: " + email + "\n");
                writer.write("app: " + WAApplication.instance.getAppVersionName() + "\n");
                // With no current device the device line is left out, and the upload uuid falls
                // back to "app".
                if (device != null) {
                    writer.write("device: " + device.devStatus.DeviceName + " " + device.devStatus.uuid + " " + device.devStatus.project
                            + " firmware " + device.devStatus.firmware + "\n");
                }
                writer.write("\n" + content + "\n");
            }
        } catch (IOException e) {
            // A write failure shows the exception's message as the status and stops before any
            // upload.
            statusView.setText(e.getMessage());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("logType", "app_feedback");
        params.put("uuid", device != null ? device.devStatus.uuid : "app");
        // FILE_PATH names the folder, not feedback.txt itself.
        params.put("FILE_PATH", logDir.getPath());
        params.put("EMAIL_MSG", emailMessage(email, content));
        // The button stays disabled until one of the callbacks reaches done, which blocks a second
        // send while an upload is running.
        sendButton.setEnabled(false);
        statusView.setText(SkinResources.getString("setting_Feedback_sending"));
        StatisticManager.getInstance().beginUpload(params, new OnUpLoadLogListener() {
            @Override
            public void onSuccess(Map<String, String> results) {
                // The sent status ends with the confirmationID taken from the upload's results.
                handler.post(() -> done(SkinResources.getString("setting_Feedback_sent") + " " + results.get("confirmationID")));
            }

            @Override
            public void onFailed(Exception e, Map<String, String> results) {
                handler.post(() -> done(SkinResources.getString("setting_Feedback_failed")));
            }
        });
    }

    private void done(String status) {
        // getView is null once the view is destroyed, so a late result leaves the old views alone.
        if (getView() == null) {
            return;
        }
        sendButton.setEnabled(true);
        statusView.setText(status);
    }

    /** The upload's mail: {"parameter":[content (a JSON map), subject, recipients]}. */
    private static String emailMessage(String email, String content) {
        // The body is added as a JSON string, so the result looks like
        // {"parameter":[{"name":"content","value":"{\"email\":…,\"feedback\":…}"},{"name":"subject",…},{"name":"recipients","value":""}]},
        // with JSON nested as text inside the content value.
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("feedback", content);
        JsonArray parameter = new JsonArray();
        parameter.add(param("content", body.toString()));
        parameter.add(param("subject", SkinResources.getString("setting_Send_us_feedback")));
        parameter.add(param("recipients", ""));
        JsonObject msg = new JsonObject();
        msg.add("parameter", parameter);
        return msg.toString();
    }

    /**
     * Each parameter is a {"name": …, "value": …} pair.
     */
    private static JsonObject param(String name, String value) {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.addProperty("value", value);
        return p;
    }
}
