/*
 * Drives the CSV batch-write flow end to end through shared singletons: the hub activity loads
 * picked files, the mapping activity turns the loaded CSV into write-list records, and
 * WriteNfcSectionFragment steps through the rows. Each stage is built by hand with Robolectric,
 * because started intents are only recorded and not launched. Background work is flushed with
 * `load` and `idle` before each assertion. The record list in `AppServices`, the `RecordService`
 * table cursor and the hub's importer are the state that carries the CSV from one screen to the
 * next, so their order of use matters.
 */
package com.zendeno.nfctools.pro.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.zendeno.nfctools.views.CsvNavigationHeaderView;
import com.zendeno.nfctools.views.WriteNfcSectionFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppServices;
import unnamed.CsvError;
import unnamed.DialogLauncher;
import unnamed.ItemRecord;
import unnamed.MainThreadHolder;
import unnamed.RecordService;
import unnamed.RecordType;
import unnamed.SectionActions;
import unnamed.SpoolRepository;

/**
 * CSV batch write from the write options: an empty file is refused; a file of three rows and two
 * columns is mapped (no header, a URI column and a text column) and the write list then holds the
 * records of one row at a time, stepped through with the navigation header until leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class CsvMappingActivityTest {

    /**
     * Minimal host for WriteNfcSectionFragment that implements SectionActions with handlers that
     * do nothing, so the fragment can be attached without a real write tab.
     */
    public static class WriteTab extends FragmentActivity implements SectionActions {
        @Override
        public void addRecord(View view) {
        }

        @Override
        public void moreWriteOptions(View view) {
        }

        @Override
        public void writeRecords(View view) {
        }
    }

    /**
     * Runs every task already posted to the main looper, so posted UI updates and LiveData
     * deliveries are done before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the text as UTF-8 into the app cache directory and wraps it with FileProvider, so the
     * hub receives a content URI under the given file name.
     */
    private static Uri csv(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // A picked document comes as a content URI.
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.zendeno.nfctools.pro.FileProvider", file);
    }

    /**
     * Feeds the URI to the hub as if the picker returned it, then waits for loading to settle in
     * two phases.
     */
    private static void load(ChooseWriteOptionActivity hub, Uri uri) throws Exception {
        hub.onFilePicked(uri);
        // get() on an empty task blocks until the executor reaches it; if that executor runs tasks
        // in order, the load queued by onFilePicked has run by then, and idle() then delivers what
        // it posted to the main thread.
        MainThreadHolder.getExecutor().submit(() -> { }).get();
        idle();
    }

    /**
     * Joins the title of every record in the write list, each followed by ';', in list order;
     * records titled "a" and "b" give "a;b;".
     */
    private static String titles(SpoolRepository records) {
        StringBuilder text = new StringBuilder();
        // getAll() is iterated through a raw ArrayList cast, and each element is cast to
        // ItemRecord to reach its title.
        for (Object record : (ArrayList) records.getAll()) {
            text.append(((ItemRecord) record).getTitle()).append(';');
        }
        return text.toString();
    }

    @Test
    public void mapsACsvAndStepsThroughItsRows() throws Exception {
        // Calls another test's file-provider reset before csv() builds content URIs.
        ChooseWriteOptionActivityTest.resetFileProvider();
        SpoolRepository records = AppServices.getInstance().recordManager;
        // The record list is a shared singleton, so it is emptied first and titles() sees only
        // rows written here.
        records.deleteAll();
        RecordService service = RecordService.getInstance();

        ChooseWriteOptionActivity hub = Robolectric.buildActivity(ChooseWriteOptionActivity.class).setup().get();
        // An empty file yields CsvError.NO_DATA, and the hub keeps no importer.
        load(hub, csv("empty.csv", ""));
        assertEquals(CsvError.NO_DATA, hub.viewModel.getLoadError());
        assertFalse(hub.viewModel.hasCsvImporter());

        // Three CRLF-terminated lines of two comma-separated fields; the trailing CRLF adds no
        // fourth row, as the count of 3 below shows.
        load(hub, csv("links.csv", "https://one.example,first\r\nhttps://two.example,second\r\nhttps://three.example,third\r\n"));
        assertEquals(CsvMappingActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // Built without the started intent, so the mapping screen must find the loaded CSV through
        // shared state.
        CsvMappingActivity mapping = Robolectric.buildActivity(CsvMappingActivity.class).setup().get();
        idle();
        // With the header switch off, the first line counts as data, which gives three selected
        // rows instead of two.
        mapping.headerSwitch.setChecked(false);
        mapping.addMappingButton.performClick();
        idle();
        assertEquals(3, service.getChoices().countSelected());
        // One mapping entry per column: the URI column and the text column.
        assertEquals(2, mapping.mappingContainer.getChildCount());
        assertEquals("csvMappingStatus 3 0", mapping.statusText.getText().toString());
        // Validating with a null view writes the first row into the record list and finishes with
        // RESULT_OK.
        mapping.onValidateButtonClick(null);
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(mapping).getResultCode());

        // Row 1 is the write list: a URI record and a text record.
        assertEquals("https://one.example;first;", titles(records));
        // The first column was mapped to a URI record, so the first record carries the URI type
        // code.
        assertEquals(RecordType.RECORD_URI.getCode(), ((ItemRecord) records.getAll().get(0)).getType());

        // The write tab shows the rows' header: next, go to row 3, previous, leave.
        WriteTab tab = Robolectric.buildActivity(WriteTab.class).setup().get();
        // A fresh fragment on the stub host reads the CSV state left by the mapping screen.
        WriteNfcSectionFragment fragment = new WriteNfcSectionFragment();
        // commitNow attaches the fragment synchronously, so csvHeaderView exists when it is read
        // below.
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        CsvNavigationHeaderView header = fragment.csvHeaderView;
        assertEquals(View.VISIBLE, header.getVisibility());
        // The page text reads current row / row count, here 1 of 3.
        assertEquals("1 / 3", header.pageText.getText().toString());

        // Next replaces the write list with the records of row 2.
        header.nextButton.performClick();
        idle();
        assertEquals("https://two.example;second;", titles(records));
        assertEquals("2 / 3", header.pageText.getText().toString());
        // The page view opens a row picker; its answer is then handed straight to
        // handleRowSelectResult.
        header.pageView.performClick();
        idle();
        // Mimics the picker's result: a yes event and the one-based row number "3" under
        // kDialogData.
        Bundle row = new Bundle();
        row.putSerializable("kDialogEvent", DialogLauncher.DialogEvent.ON_SELECT_YES);
        row.putString("kDialogData", "3");
        fragment.handleRowSelectResult(row);
        idle();
        assertEquals("https://three.example;third;", titles(records));
        // On the last row the next button is disabled.
        assertFalse(header.nextButton.isEnabled());
        // Previous goes from row 3 back to row 2.
        header.prevButton.performClick();
        idle();
        assertEquals("2 / 3", header.pageText.getText().toString());

        // Leaving the CSV rows (confirmed) empties the list and hides the header.
        header.findViewById(unnamed.ViewIds.fromCSVTable_skipfind).performClick();
        // The leave button asks for confirmation, and the yes is delivered directly to
        // handleExitConfirmResult.
        idle();
        Bundle leave = new Bundle();
        leave.putSerializable("kDialogEvent", DialogLauncher.DialogEvent.ON_SELECT_YES);
        fragment.handleExitConfirmResult(leave);
        idle();
        assertEquals(View.GONE, header.getVisibility());
        // Leaving clears the table cursor, empties the record list and removes the importer, which
        // the hub's view model also reports.
        assertNull(service.getTableCursor().getValue());
        assertEquals(0, records.count());
        assertFalse(hub.viewModel.hasCsvImporter());
    }
}
