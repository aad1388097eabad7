package nordetix.quotewidget.manas.dailyquoteswidget;

import android.content.Context;

import com.example.manas.dailyquoteswidget.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Handles retrieval of quotes from local text file(engine of the widget!)
 * The quote text file has all quote details in one line, separated by "%" symbol
 * Quote file should be copied in res>raw folder, and method call as mentioned below(with resource id of file) will open it.
 *
 * Instructions to add new quotes
 * Sample quote -->> 10%  Hello world!  % Author Name
 *
 * The above sample has the qoute ID at start, followed by quote text and then author name
 * Any new quotes have to be added in the text file with the above format strictly, or else, it will result in errors.
 */

public class QuoteManager {

    /*This method reads all content from the txt file
    * saves it in a string array
    * use random number to select a string from string array
    * (randomly select a number btw 1 and 999 & return that quote from the text file)
    *
    */
    static public String getRandomQuote(Context context){
        String Quote;
        List<String> QuoteList = new ArrayList<>();
        // The whole raw file is read into memory on every call, one list entry per line.
        InputStream is = context.getResources().openRawResource(R.raw.quotes);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = "";

        try {
            while ((line = reader.readLine()) != null) {
                // add to list
                QuoteList.add(line);
            }
        } catch (IOException e1) {
            // Read and close failures come back as quote text. Callers store and display the
            // string like any other quote.
            return "ERROR READING FILE";
        } finally {
            //close resources
            try {
                is.close();
            } catch (IOException e) {
                return "ERROR CLOSING INPUT STREAM";
            }
        }

        //Generate a random index between 1 and 999
        //and fetch a quote from the nth position in quote array
        int randomIndex = new Random().nextInt(999) + 1;

        // The index must be below the line count. With a 500-line file, indices 500 to 999 all
        // return "OVERFLOW ERROR".
        if (QuoteList.size() > randomIndex) {
            Quote = QuoteList.get(randomIndex);
        } else {
            Quote = "OVERFLOW ERROR";
        }

        return Quote;
    }
}
