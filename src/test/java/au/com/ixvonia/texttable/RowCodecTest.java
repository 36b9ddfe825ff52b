/*
 * Tests the cell codec behind table rows. Encode turns values into cell text, quoting a value only
 * where decode would otherwise change it, and decode splits a pipe-bordered line back into values.
 * The last test joins encode's output with pipes, frames it with pipes, and feeds it to decode to
 * check the round trip.
 */
package au.com.ixvonia.texttable;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RowCodecTest {

    @Test
    public void quotesOnlyValuesThatDecodeWouldChangeAndEncodesNullAsEmpty() {
        // Leading or trailing spaces, a leading quote, pipes, CR and LF all force quoting, and
        // null becomes empty. The value "q contains a double quote, so it is wrapped in single
        // quotes instead, while it's and a tab stay bare.
        List<String> values = Arrays.asList("plain", "two words", " lead", "trail ", "\"q", "'", "'s", "a|b", "a\rb", "a\nb", "it's", "a\tb", null);
        List<String> expected = Arrays.asList("plain", "two words", "\" lead\"", "\"trail \"", "'\"q'", "\"'\"", "\"'s\"", "\"a|b\"", "\"a\\rb\"", "\"a\\nb\"", "it's", "a\tb", "");
        assertEquals(expected, RowCodec.encode(values));
    }

    @Test
    public void choosesQuoteAndEscapesBackslashControlsAndTheQuote() {
        assertEquals("'say \"hi\" |'", RowCodec.encode(Arrays.asList("say \"hi\" |"), 0));
        assertEquals("\"\\\"it's\\\"\\t\\\\ \"", RowCodec.encode(Arrays.asList("\"it's\"\t\\ "), 0));
    }

    @Test
    public void decodesQuotedCellsAndTrimsOnlyOutsideQuotes() {
        assertEquals(Arrays.asList("two  words", " x|y ", "a\nb\r\tc\\d\"e", "\"q\"", "it's"),
                RowCodec.decode("|  two  words  | \" x|y \" | \"a\\nb\\r\\tc\\\\d\\\"e\" | '\"q\"' | it's |"));
    }

    @Test
    public void decodeReversesEncode() {
        List<String> values = Arrays.asList("", " lead", "say \"hi\"", "\"", "'", "a|b", "x\r\n\ty\\", "", "last");
        assertEquals(values, RowCodec.decode("|" + String.join("|", RowCodec.encode(values)) + "|"));
    }
}
