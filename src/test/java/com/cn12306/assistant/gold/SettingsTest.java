/*
 * Checks the settings page opened from the desktop's left menu. The two train toggles write
 * straight through to BooleanFlagSPM. The version check offers an update, downloads the package
 * behind a progress dialog and asks the system to install it. The about screen shows the installed
 * version.
 */
package com.cn12306.assistant.gold;

import static com.cn12306.assistant.gold.Gold.click;
import static com.cn12306.assistant.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ToggleButton;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.manager.sharepreference.BooleanFlagSPM;
import com.cn12306.assistant.ui.AboutActivity;
import com.cn12306.assistant.ui.DesktopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

/** Settings (left menu): the train filters, the version check with its download, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static DesktopActivity settings() throws Exception {
        // Each call launches a fresh desktop, so toggles start from their defaults.
        DesktopActivity desktop = StandIn.launch();
        click(desktop, R.id.listMenu_4);
        return desktop;
    }

    @Test
    public void trainFiltersAreStored() throws Exception {
        DesktopActivity desktop = settings();
        ToggleButton filter = desktop.findViewById(R.id.setting_filter_train);
        ToggleButton seats = desktop.findViewById(R.id.setting_show_seat_train);
        BooleanFlagSPM flags = new BooleanFlagSPM(desktop);
        // Both toggles are unchecked on a fresh launch.
        assertFalse(filter.isChecked() || seats.isChecked());
        filter.performClick();
        seats.performClick();
        // Each click is stored at once, read back through a separate BooleanFlagSPM instance.
        assertTrue(flags.isFilterTrain());
        assertTrue(flags.isShowSeatTrain());
        filter.performClick();
        // A second click on the same toggle clears its flag again.
        assertFalse(flags.isFilterTrain());
    }

    @Test
    public void versionCheckOffersTheUpdateAndDownloadsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with an SD card
        // The download is written to external storage, so storage must be mounted and its
        // directory exist before the check starts.
        Environment.getExternalStorageDirectory().mkdirs();
        DesktopActivity desktop = settings();
        click(desktop, R.id.setting_update);
        // The update dialog's message is the release notes, matched exactly.
        AlertDialog update = Gold.awaitDialog("1. 新增离线购票\n2. 修复已知问题");
        assertEquals("更新", shadowOf(update).getTitle().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button starts the download; idle lets the progress dialog appear.
        Gold.idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("更新", shadowOf(progress).getTitle().toString());

        // The install request is the sign that the download has finished; only then is the
        // progress dialog expected closed at 100.
        StandIn.await(() -> shadowOf(desktop).peekNextStartedActivity() != null);
        assertFalse(progress.isShowing());
        assertEquals(100, progress.getProgress());
        Intent install = shadowOf(desktop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data URI path is the saved file.
        File apk = new File(install.getData().getPath());
        // On the SD card, where the installer can read it.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "cn12306.apk"), apk);
        // The file is opened as a zip archive, and its version.txt entry is read to prove the
        // whole package arrived with the expected content.
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("1.2.2", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        DesktopActivity desktop = settings();
        click(desktop, R.id.setting_about);
        AboutActivity about = StandIn.next(desktop, AboutActivity.class);
        assertEquals("关于", text(about, R.id.common_title_text));
        // The installed version differs from the 1.2.2 inside the downloaded package.
        assertEquals("版本：V1.2.1", text(about, R.id.about_version_name));
    }
}
