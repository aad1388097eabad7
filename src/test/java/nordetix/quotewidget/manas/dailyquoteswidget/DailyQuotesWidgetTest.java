/*
 * Exercises the widget provider through Robolectric's app widget host. Placing a widget runs the
 * provider's drawing, and the tests read the host's inflated views, the stored quote and settings
 * strings, and the intents that clicks start. A registered shadow applies partial updates onto
 * each widget's existing views, so those updates show up in the host. The settings builder and the
 * SETTINGS and QUOTE keys are shared with the configure screen's tests, and every test stores and
 * reads through the configure activity's saveSettings and loadSettings.
 */
package nordetix.quotewidget.manas.dailyquoteswidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.example.manas.dailyquoteswidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The Config line installs ShadowPartialUpdate for every test here. Because it extends
 * ShadowAppWidgetManager, the other host behaviour is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DailyQuotesWidgetTest.ShadowPartialUpdate.class)
public class DailyQuotesWidgetTest {

    /** The host's part that Robolectric leaves out: a partial update is applied on top of each widget's views. */
    @Implements(AppWidgetManager.class)
    public static class ShadowPartialUpdate extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int appWidgetId : appWidgetIds) {
                // reapply runs only the actions recorded in these views on the live hierarchy of
                // that widget, so views the update does not touch keep their state.
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
            }
        }
    }

    static final String SETTINGS = "QuoteWidgetSettings", QUOTE = "QuoteWidgetText";

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the single AppWidgetManager instance is the same host the provider draws into.
     */
    final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));

    static String settings(String quoteSize, String quoteColor, String quoteStyle, String quoteFace, String authorSize,
                           String authorStyle, String authorFace, String authorColor, String header, String autoRefresh) {
        // Joins ten key and value pairs with % in a fixed order. For example, settings("20", "-1",
        // ...) begins "QUOTEFONTSIZE%20%QUOTECOLOR%-1%".
        return "QUOTEFONTSIZE%" + quoteSize + "%QUOTECOLOR%" + quoteColor + "%QUOTEFONTSTYLE%" + quoteStyle
                + "%QUOTEFONTNAME%" + quoteFace + "%AUTHORFONTSIZE%" + authorSize + "%AUTHORFONTSTYLE%" + authorStyle
                + "%AUTHORFONTNAME%" + authorFace + "%AUTHORCOLOR%" + authorColor + "%HEADERVISIBLE%" + header
                + "%AUTOREFRESH%" + autoRefresh;
    }

    TextView view(int widgetId, int viewId) {
        return host.getViewFor(widgetId).findViewById(viewId);
    }

    String saved(String key) {
        return DailyQuotesWidgetConfigureActivity.loadSettings(context, key);
    }

    int place() {
        return host.createWidget(DailyQuotesWidget.class, R.layout.daily_quotes_widget);
    }

    static int style(TextView view) {
        // Reads the first StyleSpan over the whole text. Text without one throws, so these tests
        // need the widget to set a span even for Normal.
        return ((Spanned) view.getText()).getSpans(0, view.length(), StyleSpan.class)[0].getStyle();
    }

    void assertShowsSavedQuote(int widgetId) {
        String[] quote = saved(QUOTE).split("%");
        // Index 1 of the split quote is the text and index 2 is the author. The author view ends
        // with a space.
        assertEquals("\"" + quote[1] + "\"", view(widgetId, R.id.txtQuoteText).getText().toString());
        assertEquals("- " + quote[2] + " ", view(widgetId, R.id.txtAuthorName).getText().toString());
    }

    @Test
    public void placingTheWidgetDrawsAndSavesAQuoteFromTheFile() {
        int id = place();

        // Reads the raw quotes file one line per quote.
        List<String> lines = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.quotes))).lines().collect(Collectors.toList());
        assertEquals(1000, lines.size());
        // The stored quote must be one line of the file, copied exactly.
        assertTrue(lines.contains(saved(QUOTE)));
        assertShowsSavedQuote(id);
        assertEquals(20f, view(id, R.id.txtQuoteText).getTextSize(), 0);
        assertEquals(18f, view(id, R.id.txtAuthorName).getTextSize(), 0);
        assertEquals(Color.WHITE, view(id, R.id.txtQuoteText).getCurrentTextColor());
        // With no settings stored, the header starts hidden.
        assertEquals(View.GONE, view(id, R.id.txtHeaderText).getVisibility());
    }

    @Test
    public void tappingQuoteOrAuthorOpensTheConfigureScreenForThatWidget() {
        // A first widget is placed so the tapped one has a different id, which shows the intent
        // carries the tapped widget's own id.
        place();
        int id = place();
        for (int viewId : new int[]{R.id.txtQuoteText, R.id.txtAuthorName}) {
            view(id, viewId).performClick();
            // Widget clicks start activities from the application, so the started intent is read
            // there.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DailyQuotesWidgetConfigureActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        }
    }

    @Test
    public void refreshSavesANewQuoteAndDrawsItOnEveryWidget() {
        int first = place(), second = place();
        DailyQuotesWidgetConfigureActivity.saveSettings(context, "0%Old%Nobody", QUOTE);
        host.setAlwaysRecreateViewsDuringUpdate(true); // a host that rebuilds a widget on each full update

        host.getViewFor(first).findViewById(R.id.btnRefresh).performClick();
        // Idling the main looper delivers the broadcast that the refresh click sent before the
        // asserts run.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals("0%Old%Nobody", saved(QUOTE));
        assertShowsSavedQuote(first);
        assertShowsSavedQuote(second);
        // After the host rebuilds the widgets, the second one must still open the screen for its
        // own id.
        view(second, R.id.txtQuoteText).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(second, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void removingTheWidgetDropsTheSettings() {
        DailyQuotesWidgetConfigureActivity.saveSettings(context,
                settings("30", "-1", "Bold", "Serif", "12", "Bold", "Serif", "-1", "true", "NO"), SETTINGS);
        int id = place();

        // The deletion broadcast is sent to the provider class directly with the removed id.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(context, DailyQuotesWidget.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        // The stored settings go back to the appwidget_text string resource.
        assertEquals(context.getString(R.string.appwidget_text), saved(SETTINGS));
        int next = place();
        // A widget placed after that gets the defaults: the plain quote view at size 20.
        assertEquals(View.VISIBLE, view(next, R.id.txtQuoteText).getVisibility());
        assertEquals(20f, view(next, R.id.txtQuoteText).getTextSize(), 0);
    }

    @Test
    public void savedSettingsPickFaceStyleSizeColourAndHeader() {
        DailyQuotesWidgetConfigureActivity.saveSettings(context, "42%Stay curious%Anon", QUOTE);
        DailyQuotesWidgetConfigureActivity.saveSettings(context, settings("30", Integer.toString(Color.RED),
                "Bold Italic", "Serif", "12", "Italic", "Monospace", Integer.toString(Color.BLUE), "true", "NO"), SETTINGS);
        int id = place();

        // Serif and monospace faces are drawn by their own views, and the plain views are hidden.
        TextView quote = view(id, R.id.txtQuoteText_serif), author = view(id, R.id.txtAuthorName_monospace);
        assertEquals(View.GONE, view(id, R.id.txtQuoteText).getVisibility());
        assertEquals(View.GONE, view(id, R.id.txtAuthorName).getVisibility());
        assertEquals(View.VISIBLE, quote.getVisibility());
        assertEquals(View.VISIBLE, author.getVisibility());
        assertEquals("\"Stay curious\"", quote.getText().toString());
        assertEquals(Typeface.BOLD_ITALIC, style(quote));
        assertEquals(Typeface.ITALIC, style(author));
        assertEquals(30f, quote.getTextSize(), 0);
        assertEquals(12f, author.getTextSize(), 0);
        assertEquals(Color.RED, quote.getCurrentTextColor());
        assertEquals(Color.BLUE, author.getCurrentTextColor());
        // The header shows the quote's id with a #.
        assertEquals("#42", view(id, R.id.txtHeaderText).getText().toString());
        assertEquals(View.VISIBLE, view(id, R.id.txtHeaderText).getVisibility());
    }

    @Test
    public void badSavedValuesFallBackToDefaults() {
        DailyQuotesWidgetConfigureActivity.saveSettings(context,
                settings("big", "red", "Heavy", "Fancy", "", "", "", "", "false", "NO"), SETTINGS);
        int id = place();

        TextView quote = view(id, R.id.txtQuoteText), author = view(id, R.id.txtAuthorName);
        assertEquals(View.VISIBLE, quote.getVisibility());
        assertEquals(View.GONE, view(id, R.id.txtQuoteText_serif).getVisibility());
        // The unknown style "Heavy" falls back to a NORMAL span, and the unknown face "Fancy" to
        // the plain view.
        assertEquals(Typeface.NORMAL, style(quote));
        assertEquals(20f, quote.getTextSize(), 0);
        // The empty author size falls back to 18.
        assertEquals(18f, author.getTextSize(), 0);
        assertEquals(Color.WHITE, quote.getCurrentTextColor());
        assertEquals(Color.WHITE, author.getCurrentTextColor());
        assertEquals(View.GONE, view(id, R.id.txtHeaderText).getVisibility());
    }

    @Test
    public void updatesKeepTheSavedQuoteUnlessAutoRefreshIsYes() {
        DailyQuotesWidgetConfigureActivity.saveSettings(context, "7%Old%Nobody", QUOTE);
        int id = place();
        // With no auto refresh stored, placing keeps the stored quote.
        assertEquals("7%Old%Nobody", saved(QUOTE));
        assertEquals("\"Old\"", view(id, R.id.txtQuoteText).getText().toString());

        DailyQuotesWidgetConfigureActivity.saveSettings(context,
                settings("20", "-1", "Normal", "Default", "18", "Normal", "Default", "-1", "false", "YES"), SETTINGS);
        place();
        // With AUTOREFRESH YES stored, placing another widget replaces the stored quote.
        assertNotEquals("7%Old%Nobody", saved(QUOTE));
    }
}
