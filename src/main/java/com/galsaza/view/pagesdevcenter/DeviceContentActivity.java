/*
 * Shows a list of preset slots. The ListView is built in code and added to the container's
 * fragment area. It is filled when an asynchronous browse of the selected device answers.
 */
package com.galsaza.view.pagesdevcenter;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.galsaza.adapter.PresetListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.service.QueueUtils;
import com.galsaza.view.pagesmsccontent.DeviceLoserFragmentActivity;

import java.util.List;

import org.teleal.cling.c.a.a.x.PresetSlot;

/**
 * The current device's presets.
 */
public class DeviceContentActivity extends DeviceLoserFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        ((TextView) findViewById(R.id.vcontainer_title)).setText("Presets");
        // The selected device's preset slots, one row each, read as the preset popup reads them.
        final PresetListAdapter adapter = new PresetListAdapter(this);
        ListView list = new ListView(this);
        list.setId(R.id.preset_list);
        list.setAdapter(adapter);
        ((ViewGroup) findViewById(R.id.vcontainer_frag)).addView(list);
        QueueUtils.browseQueueList(WAApplication.instance.selectedDevice, new QueueUtils.QueueListCallback() {
            // The error is ignored, so after a failed browse the list stays empty.
            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onSuccess(List<PresetSlot> items) {
                // The adapter gets items only here, so the list is empty until the browse
                // succeeds.
                adapter.setItems(items);
            }
        });
    }
}
