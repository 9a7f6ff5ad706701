/*
 * Checks ConsoleDriver against a small activity built in code. launch starts the activity. screen
 * renders the view tree as indented lines: quoted text, an #id name, and list rows under their
 * list. step runs a text command such as "click X", which finds a view by its shown text and
 * clicks it. The driver also prints each step to its PrintStream, and the test reads that log back
 * from the byte buffer at the end.
 */
package com.galsaza.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The start's screen printer and its click step, on a small activity. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleDriverTest {

    /** A title, a button and a list of sources; the button and the rows set the title. */
    public static class SourcesActivity extends Activity {
        /**
         * Each clickable view rewrites the title, so the next screen shows which listener fired:
         * the button sets "Kitchen" and a row sets "Source: " plus its item.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(this);
            // Framework ids are used so the screen can print them by short name, as #title,
            // #button1 and #list in the expected output.
            title.setId(android.R.id.title);
            title.setText("Living Room");
            Button rename = new Button(this);
            rename.setId(android.R.id.button1);
            rename.setText("Rename");
            rename.setOnClickListener(v -> title.setText("Kitchen"));
            ListView list = new ListView(this);
            list.setId(android.R.id.list);
            // Rows built with simple_list_item_1 are TextViews with id text1, which is why each
            // row prints as #text1 under its row number.
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                    new String[] {"Wi-Fi", "Bluetooth", "Line In"}));
            list.setOnItemClickListener((parent, view, position, id) ->
                    title.setText("Source: " + parent.getItemAtPosition(position)));
            layout.addView(title);
            layout.addView(rename);
            layout.addView(list);
            setContentView(layout);
        }
    }

    @Test
    public void printsTheViewTreeAndClicksByText() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush is on, so every line the driver prints is already in the buffer when it is
        // read at the end.
        ConsoleDriver console = new ConsoleDriver(new PrintStream(bytes, true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), SourcesActivity.class));

        String screen = console.screen();
        assertTrue(screen, screen.startsWith("[activity SourcesActivity]\n"));
        assertTrue(screen, screen.contains("\n  \"Living Room\" #title\n  \"Rename\" #button1\n  list #list (3 rows)\n"
                + "    row 0\n      \"Wi-Fi\" #text1\n    row 1\n      \"Bluetooth\" #text1\n"));

        // "Bluetooth" matches the text of row 1, so the click goes through the item listener and
        // the title becomes "Source: Bluetooth".
        assertTrue(console.step("click Bluetooth"));
        assertTrue(console.screen(), console.screen().contains("\"Source: Bluetooth\" #title"));
        // The lower-case "rename" still clicks the "Rename" button, whose id is button1, so the
        // text match here ignores case.
        assertTrue(console.step("click rename"));
        assertTrue(console.screen(), console.screen().contains("\"Kitchen\" #title"));
        // "line" is only the start of "Line In", in lower case, yet it reaches row 2.
        assertTrue(console.step("click line"));
        assertEquals("Source: Line In", ((TextView) console.top().findViewById(android.R.id.title)).getText().toString());
        // For each step the log holds a "== command ==" header and then the view clicked, with its
        // row index and list id.
        assertTrue(bytes.toString("UTF-8"), bytes.toString("UTF-8").contains("== click line ==\nclicked \"Line In\" #text1 (row 2 of #list)\n"));
    }
}
