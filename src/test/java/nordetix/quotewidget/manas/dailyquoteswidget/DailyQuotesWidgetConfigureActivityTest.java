/*
 * Drives the widget's configure screen under Robolectric. Each test seeds the stored quote and
 * settings strings through the screen's own saveSettings, opens the activity for a widget id, and
 * then clicks labels, dialogs, colour swatches, seek bars and buttons. It then checks the preview
 * views, the stored string, the host's widget views and the activity result. The helpers open,
 * pick and pickColour follow one pattern: click a view, take the newest dialog from ShadowDialog,
 * and click inside it. The settings builder and both storage keys come from DailyQuotesWidgetTest,
 * so both test classes read and write one stored format.
 */
package nordetix.quotewidget.manas.dailyquoteswidget;

import static android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID;
import static nordetix.quotewidget.manas.dailyquoteswidget.DailyQuotesWidgetTest.QUOTE;
import static nordetix.quotewidget.manas.dailyquoteswidget.DailyQuotesWidgetTest.SETTINGS;
import static nordetix.quotewidget.manas.dailyquoteswidget.DailyQuotesWidgetTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.manas.dailyquoteswidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DailyQuotesWidgetConfigureActivityTest {

    final Context context = RuntimeEnvironment.getApplication();

    static DailyQuotesWidgetConfigureActivity open(Intent intent) {
        // setup() runs the create, start and resume steps, so the view fields are bound before a
        // test reads them.
        return Robolectric.buildActivity(DailyQuotesWidgetConfigureActivity.class, intent).setup().get();
    }

    static DailyQuotesWidgetConfigureActivity open(int widgetId) {
        // Builds the intent a widget host sends when it asks for configuration, carrying the id
        // the screen must answer for.
        return open(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(EXTRA_APPWIDGET_ID, widgetId));
    }

    void save(String value, String key) {
        DailyQuotesWidgetConfigureActivity.saveSettings(context, value, key);
    }

    static int background(View view) {
        // The cast throws ClassCastException unless the preview's background is a plain
        // ColorDrawable, so the screen must colour its swatches that way.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static Dialog pick(View label, int position) {
        label.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list is taken as the first child of the dialog's content frame, so each picker
        // dialog must put its ListView at the top of its content.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Builds a fresh row view for the position and passes the same number as both position and
        // id, which is how the picker learns the choice.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return dialog;
    }

    static Dialog pickColour(View preview, int row, int column) {
        preview.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = dialog.findViewById(R.id.dialog_root);
        ((ViewGroup) root.getChildAt(row)).getChildAt(column).performClick();
        return dialog;
    }

    @Test
    public void opensWithTheSavedQuoteAndSettings() {
        // A stored quote reads id%text%author; the screen shows the id as "#42", the text in
        // quotes and the author after a dash.
        save("42%Stay curious%Anon", QUOTE);
        save(settings("24", Integer.toString(Color.RED), "Bold", "Serif", "12", "Italic", "Monospace",
                Integer.toString(Color.BLUE), "true", "NO"), SETTINGS);
        DailyQuotesWidgetConfigureActivity screen = open(1);

        assertEquals("#42", screen.tvHeaderText.getText().toString());
        assertEquals(View.VISIBLE, screen.tvHeaderText.getVisibility());
        assertEquals("\"Stay curious\"", screen.tvQuoteTextSample.getText().toString());
        assertEquals("- Anon", screen.tvAuthorTextSample.getText().toString());
        assertEquals("Serif", screen.tvSelectedFont.getText().toString());
        assertEquals("Bold", screen.tvSelectedFontStyle.getText().toString());
        assertEquals("Monospace", screen.tvSelectedAuthorFont.getText().toString());
        assertEquals("Italic", screen.tvSelectedAuthorFontStyle.getText().toString());
        assertEquals(Typeface.BOLD, screen.tvQuoteTextSample.getTypeface().getStyle());
        // The seek bars hold size minus 10: quote size 24 gives progress 14 and author size 12
        // gives progress 2.
        assertEquals(14, screen.quoteFontSize.getProgress());
        assertEquals(2, screen.authorFontSize.getProgress());
        assertEquals(24f, screen.tvQuoteTextSample.getTextSize(), 0);
        assertEquals(Color.RED, background(screen.ib_quoteColor_preview));
        assertEquals(Color.RED, screen.tvQuoteTextSample.getCurrentTextColor());
        assertEquals(Color.BLUE, background(screen.ib_authorColor_preview));
        assertTrue(screen.cbDisplayQuoteID.isChecked());
        assertFalse(screen.cbAutoRefresh.isChecked());
        // enableAutoRefresh keeps the stored word itself, not a boolean.
        assertEquals("NO", screen.enableAutoRefresh);
    }

    @Test
    public void pickersUpdateThePreview() {
        DailyQuotesWidgetConfigureActivity screen = open(1);

        // Choosing an item closes the dialog. Font rows 1 and 2 are Serif and Monospace, and style
        // rows 1 and 2 are Bold and Italic, as the asserts below show.
        assertFalse(pick(screen.tvSelectedFont, 2).isShowing());
        pick(screen.tvSelectedFontStyle, 1);
        pick(screen.tvSelectedAuthorFont, 1);
        pick(screen.tvSelectedAuthorFontStyle, 2);
        assertEquals("Monospace", screen.tvSelectedFont.getText().toString());
        assertEquals("Bold", screen.tvSelectedFontStyle.getText().toString());
        assertEquals("Serif", screen.tvSelectedAuthorFont.getText().toString());
        assertEquals("Italic", screen.tvSelectedAuthorFontStyle.getText().toString());
        // These are static fields compared by identity with the platform Typeface constants, so
        // their values outlive this screen instance.
        assertEquals(Typeface.MONOSPACE, DailyQuotesWidgetConfigureActivity.selectedQuoteTypeFace);
        assertEquals(Typeface.BOLD, screen.tvQuoteTextSample.getTypeface().getStyle());
        assertEquals(Typeface.SERIF, DailyQuotesWidgetConfigureActivity.selectedAuthorTypeFace);
        assertEquals(Typeface.ITALIC, screen.tvAuthorTextSample.getTypeface().getStyle());

        // The swatch at row 0, column 2 is expected to give 0xFFF44336, and row 1, column 0 gives
        // 0xFF2196F3. The same colour must reach both the preview button and the sample text.
        assertFalse(pickColour(screen.ib_quoteColor_preview, 0, 2).isShowing());
        pickColour(screen.ib_authorColor_preview, 1, 0);
        assertEquals(0xFFF44336, background(screen.ib_quoteColor_preview));
        assertEquals(0xFFF44336, screen.tvQuoteTextSample.getCurrentTextColor());
        assertEquals(0xFF2196F3, background(screen.ib_authorColor_preview));
        assertEquals(0xFF2196F3, screen.tvAuthorTextSample.getCurrentTextColor());

        // The same offset of 10 applies here: progress 20 gives 30 and progress 0 gives 10.
        screen.quoteFontSize.setProgress(20);
        screen.authorFontSize.setProgress(0);
        assertEquals(30f, screen.tvQuoteTextSample.getTextSize(), 0);
        assertEquals(10f, screen.tvAuthorTextSample.getTextSize(), 0);

        // With nothing saved, the header box starts unchecked and auto refresh starts checked, so
        // one click on each leaves the header visible and the word "NO".
        screen.cbDisplayQuoteID.performClick();
        screen.cbAutoRefresh.performClick();
        assertEquals(View.VISIBLE, screen.tvHeaderText.getVisibility());
        assertEquals("NO", screen.enableAutoRefresh);
    }

    @Test
    public void saveStoresTheSettingsRedrawsTheWidgetAndReturnsOk() {
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
        // A real widget of this provider and layout is placed, so Save has host views to redraw.
        int id = host.createWidget(DailyQuotesWidget.class, R.layout.daily_quotes_widget);
        open(id).cbAutoRefresh.performClick(); // then left by Back, without Save
        DailyQuotesWidgetConfigureActivity screen = open(id);
        // The box is checked again, so the click on the first screen was not stored when that
        // screen was left without Save.
        assertTrue(screen.cbAutoRefresh.isChecked());
        pick(screen.tvSelectedFont, 1);
        screen.quoteFontSize.setProgress(20);
        screen.cbDisplayQuoteID.performClick();

        screen.findViewById(R.id.add_button).performClick();

        // Expected values: quote size 30 from progress 20, colour -1 (the int value of
        // Color.WHITE), Serif from the pick, author size 18 by default, header true, and YES from
        // the untouched auto refresh box.
        assertEquals(settings("30", "-1", "Normal", "Serif", "18", "Normal", "Default", "-1", "true", "YES"),
                DailyQuotesWidgetConfigureActivity.loadSettings(context, SETTINGS));
        // A Serif quote is drawn by its own serif TextView, and that view is the one that must be
        // visible.
        TextView quote = host.getViewFor(id).findViewById(R.id.txtQuoteText_serif);
        assertEquals(View.VISIBLE, quote.getVisibility());
        assertEquals(30f, quote.getTextSize(), 0);
        assertEquals(View.VISIBLE, host.getViewFor(id).findViewById(R.id.txtHeaderText).getVisibility());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent must echo the widget id, or the host would not accept the
        // configuration.
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(EXTRA_APPWIDGET_ID, 0));
        assertEquals("Preferences Saved Successfully.", ShadowToast.getTextOfLatestToast());

        // A new screen reads the stored string back, which shows that Save wrote what the controls
        // held.
        DailyQuotesWidgetConfigureActivity reopened = open(id);
        assertEquals("Serif", reopened.tvSelectedFont.getText().toString());
        assertEquals(20, reopened.quoteFontSize.getProgress());
        assertTrue(reopened.cbDisplayQuoteID.isChecked());
    }

    @Test
    public void shareSendsThePreviewQuote() {
        save("42%Stay curious%Anon", QUOTE);
        DailyQuotesWidgetConfigureActivity screen = open(1);

        screen.btnShare.performClick();

        // The started intent itself is ACTION_SEND, so the screen starts it directly rather than
        // wrapping it.
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // The shared text reads: quoted text, dash, author, a full stop, then the quote id and a
        // fixed hashtag.
        assertEquals("\"Stay curious\" - Anon. #42 #HourlyQuotesWidget", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpShowsTheTextAndClosesOnItsButton() {
        open(1).ibHelpIcon.performClick();

        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // The dialog title must come from the txtHelpTitle string resource.
        assertEquals(context.getString(R.string.txtHelpTitle), shadowOf(help).getTitle().toString());
        help.findViewById(R.id.btnCloseHelp).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void adBannerLoadsARequest() {
        // The ad view's text becomes "Ad" only inside loadAd, so this proves the screen loaded a
        // request into it.
        assertEquals("Ad", ((TextView) open(1).findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void withoutAWidgetIdTheScreenCancels() {
        // With no EXTRA_APPWIDGET_ID, the screen finishes at once with RESULT_CANCELED.
        DailyQuotesWidgetConfigureActivity screen = open(new Intent());

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void badSavedValuesFallBackOnTheScreen() {
        // "big" and "red" cannot be parsed as numbers, and the author colour is empty.
        save(settings("big", "red", "Normal", "Default", "12", "Normal", "Default", "", "false", "YES"), SETTINGS);
        DailyQuotesWidgetConfigureActivity screen = open(1);

        // The fallbacks match the widget's defaults: progress 10 means size 20 and progress 8
        // means size 18, and unparsed colours become white.
        assertEquals(10, screen.quoteFontSize.getProgress());
        assertEquals(8, screen.authorFontSize.getProgress());
        assertEquals(Color.WHITE, background(screen.ib_quoteColor_preview));
        assertEquals(Color.WHITE, screen.tvQuoteTextSample.getCurrentTextColor());
        assertEquals(Color.WHITE, background(screen.ib_authorColor_preview));
    }
}
