package klick.beatbleeds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dorbevo.plugins.datepicker.DateTimePickerDialog;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.xmlpull.v1.XmlPullParser;

/**
 * The start: does the WebView's part for the app's Cordova plugins under Robolectric, as no
 * JavaScript runs here. Cordova's ConfigXmlParser reads the plugins from config.xml, Cordova's
 * PluginManager runs the call as the JavaScript bridge would, and each result that reaches the web
 * view is printed. pickDateTime opens the DateTimePickerDialog. Its name keeps it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    private static final String TAG = HostExample.class.getSimpleName();

    /**
     * Cordova's PluginManager with the plugins of config.xml, on the activity; every result that
     * reaches the web view is added to results.
     */
    public static PluginManager host(Activity activity, List<PluginResult> results) throws Exception {
        ConfigXmlParser parser = new ConfigXmlParser();
        try (Reader reader = new FileReader("src/main/res/xml/config.xml")) {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(reader);
            parser.parse(xml);
        }
        CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(CordovaWebView.class.getClassLoader(),
                new Class<?>[] {CordovaWebView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendPluginResult")) {
                        results.add((PluginResult) args[0]);
                    } else if (method.getName().equals("getPreferences")) {
                        return parser.getPreferences();
                    }
                    return null;
                });
        return new PluginManager(webView, new CordovaInterfaceImpl(activity), parser.getPluginEntries());
    }

    /** The first view of the given type in the tree under view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** -Dservice, -Daction, -Dargs; -DappData is copied into the app's data folder, -Dsdcard is mounted. */
    @Test
    public void exec() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (System.getProperty("appData") != null) {
            Path from = new File(System.getProperty("appData")).toPath();
            Path to = new File(activity.getApplicationInfo().dataDir).toPath();
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    Path target = to.resolve(from.relativize(path).toString());
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        if (System.getProperty("sdcard") != null) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("sdcard")).getAbsoluteFile().toPath());
        }
        List<PluginResult> results = new ArrayList<PluginResult>();
        host(activity, results).exec(System.getProperty("service"), System.getProperty("action"), TAG + "1",
                System.getProperty("args", "[]"));
        for (PluginResult result : results) {
            System.out.println(PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage());
        }
    }

    /** Opens the dialog at -Dat, picks -Dpick through its pickers and presses OK. */
    @Test
    public void pickDateTime() {
        LocalDateTime at = LocalDateTime.parse(System.getProperty("at", "2026-12-16T09:30"));
        LocalDateTime pick = LocalDateTime.parse(System.getProperty("pick", "2027-01-05T18:45"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DateTimePickerDialog dialog = new DateTimePickerDialog(activity,
                (view, year, monthOfYear, dayOfMonth, hourOfDay, minute) -> System.out.println("picked: year=" + year
                        + " monthOfYear=" + monthOfYear + " dayOfMonth=" + dayOfMonth + " hourOfDay=" + hourOfDay
                        + " minute=" + minute),
                at.getYear(), at.getMonthValue() - 1, at.getDayOfMonth(), at.getHour(), at.getMinute());
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        find(root, DatePicker.class).updateDate(pick.getYear(), pick.getMonthValue() - 1, pick.getDayOfMonth());
        TimePicker timePicker = find(root, TimePicker.class);
        timePicker.setCurrentHour(pick.getHour());
        timePicker.setCurrentMinute(pick.getMinute());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
