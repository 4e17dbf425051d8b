package com.fenrovex.xml.stream.common;

import com.fenrovex.xml.stream.XMLStreamException;
import com.fenrovex.xml.stream.helpers.StringEx;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * This class holds and mutates the XML declaration (which includes XML version, character encoding scheme and
 * standalone flag), and  indicates that the Fast Infoset invocation was needed.
 */
public class  XMLDeclaration {

    //
    //----------------------------------------------------------------
    // States
    //----------------------------------------------------------------
    //
    /**
     * Indicates that the Fast Infoset invocation was needed.
     */
    private boolean isFastInfoset;

    /**
     * {@code version} of XML declaration. it's possible to be null.
     */
    private String version;

    /**
     * {@code standalone} flag of XML declaration. if {@code isStandaloneSet} is {@code false}, it is ignored.
     */
    private boolean isStandalone;

    /**
     * {@code encoding} of XML declaration. it's possible to be null.
     *
     */
    private String characterEncodingScheme;

    /**
     * Set to {@code true} if the document contained "standalone" attribute.
     */
    private boolean isStandaloneSet;

    //
    //----------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------
    //
    /**
     * limit for calling {@code InputStream.mark()}.
     */
    private final int readAheadLimit = 1000;    // xml declaration should appear within this length


    //-------------------------
    //
    //----------------------------------------------------------------
    // Base function (constructors)
    //----------------------------------------------------------------
    //

    /**
     * Constructs a new XMLDeclaration instance with the given Fast Infoset flag.
     * @param isFastInfoset   flag indicating that the Fast Infoset invocation was needed
     */
    public XMLDeclaration(boolean isFastInfoset) {
        this.isFastInfoset = isFastInfoset;
    }

    /**
     * Constructs a new XMLDeclaration instance using the specified {@code InputStream}.
     * The stream must support {@code mark()} and {@code reset()}.
     * @param in is input stream
     * @exception XMLStreamException if an IOException occurs.
     */
    public XMLDeclaration(InputStream in) throws XMLStreamException {
        if (in == null)
            throw new IllegalArgumentException();

        // InputStream's default mark() does nothing and its reset() throws IOException, so a
        // stream without mark support ends up as an XMLStreamException.
        try {
            // get magic number, if "0xE0,0x00,0x00,0x01" appears, set isFastInfoset "true"
            in.mark(readAheadLimit);
            // The mark set just above lets reset() put back the four bytes read here, so the
            // declaration is read from the first byte of the stream.
            isFastInfoset = checkFIMagicNumber(in);
            in.reset();

            // return immediately, if isFastInfoset is "true"
            if (isFastInfoset)
                return;

            // read XML declaration
            String decl = readXMLDeclaration(in);

            // if decl is null or decl does not start with "<?xml" followed by whitespace,
            // return immediately, because there is no XML declaration
            if (decl == null || decl.charAt(1) != '?' || decl.length() < 3 || !decl.substring(2, 5).equals("xml") ||
                    !StringEx.isWhitespace(decl.charAt(5)))
                return ;

            // Malformed quoting reaches here as IllegalArgumentException from
            // getValueFromDeclaration, while a bad standalone value is already an
            // XMLStreamException.
            try {
                analyzeXMLDeclaration(decl);
            } catch (IllegalArgumentException e) {
                throw new XMLStreamException(e.getMessage());
            }

            // switch to Fast Infoset if "encoding" is "finf"
            if ("finf".equals(characterEncodingScheme))
                isFastInfoset = true;
            else
                return;

            // check if "0xE0,0x00,0x00,0x01" appears
            in.mark(readAheadLimit);
            // With encoding "finf" the binary document must begin right after the declaration's
            // '>'. The reset below puts those four bytes back, so the stream is left at the start
            // of the Fast Infoset data.
            if (!checkFIMagicNumber(in))
                throw new XMLStreamException("Specified 'finf' but the following magic number is wrong.");
            in.reset();
        } catch (IOException e) {
            // Only the message of the IOException is carried over, not the exception itself.
            throw new XMLStreamException(e.getMessage());
        }
    }

    /**
     * Constructs a new XMLDeclaration instance using the specified {@code Reader}.
     * @param in is reader
     * @exception XMLStreamException if an IOException occurs
     */
    public XMLDeclaration(Reader in) throws XMLStreamException {
        if (in == null)
            throw new IllegalArgumentException();

        // read XML declaration
        try {
            // a character stream is never a Fast Infoset document
            isFastInfoset = false;
            // Reader.mark() throws IOException when unsupported, so such a reader is rejected
            // here. On return the reader is past the declaration's '>', or at the first '<' when
            // there is no declaration.
            String decl = readXMLDeclaration(in);

            // if decl is null or decl does not start with "<?xml" followed by whitespace,
            // return immediately, because there is no XML declaration
            if (decl == null || decl.charAt(1) != '?' || decl.length() < 3 || !decl.substring(2, 5).equals("xml") ||
                    !StringEx.isWhitespace(decl.charAt(5)))
                return ;

            try {
                analyzeXMLDeclaration(decl);
            } catch (IllegalArgumentException e) {
                throw new XMLStreamException(e.getMessage());
            }
        } catch (IOException e) {
            throw new XMLStreamException(e.getMessage());
        }
    }



    //-------------------------
    //
    //----------------------------------------------------------------
    // Internal functions
    //----------------------------------------------------------------
    //
    /**
     * Check the Fast Infoset magic number appearing in {@code InputStream}.
     * @param in    is input stream
     * @return  true if Fast Infoset magic number exists
     * @exception IOException if this InputStream cannot use {@code read()} and {@code reset()} method
     */
    private boolean checkFIMagicNumber(InputStream in) throws IOException {
        if (in == null)
            throw new IllegalArgumentException();

        byte[] fi_magic = new byte[4]; // magic number plus version number (4 bytes)
        // -1 means no byte at all was left at this position.
        if (in.read(fi_magic, 0, fi_magic.length) == -1) // the length of document is too short
            return false;

        // The & 0xff is needed because Java bytes are signed: 0xe0 held in a byte is negative and
        // would never equal the int 0xe0.
        if ((fi_magic[0] & 0xff) == 0xe0
                && fi_magic[1] == 0
                && fi_magic[2] == 0
                && fi_magic[3] == 1)
            return true;
        else
            return false;
    }

    /**
     * This method reads the XML declaration from the input stream.
     * If there is no XML declaration, the stream is reset and null is returned.
     * @param in    is input stream
     * @return  XML declaration read from the {@code in} argument, or null if there is no XML declaration
     * @exception IOException if this InputStream cannot use {@code read()} and {@code reset()} method,
     *                        and IO-related troubles occurred
     */
    private String readXMLDeclaration(InputStream in) throws IOException {
        if (in == null)
            throw new IllegalArgumentException();

        in.mark(readAheadLimit);

        // skipTo consumes everything before the first '<' and marks again at that '<', replacing
        // the mark set above. With no '<' the stream is left at its end.
        if (skipTo(in, '<') == -1)
            return null;

        byte[] b = new byte[5];
        if (in.read(b) == -1)
            throw new IOException();

        if (b[0] == (byte) '<' &&
                b[1] == (byte) '?' &&
                b[2] == (byte) 'x' &&
                b[3] == (byte) 'm' &&
                b[4] == (byte) 'l') {
            // Bytes are appended one at a time up to and including the first '>'. Each byte
            // becomes a String through the platform default charset.
            StringBuffer sb = new StringBuffer(new String(b));
            b = new byte[1];
            while (true) {
                if (in.read(b) == -1)
                    throw new IOException();
                sb.append(new String(b));
                if (b[0] == (byte) '>')
                    break;
            }
            // The result always starts with "<?xml" and holds at least one more character, so
            // callers can read index 5 without a length check.
            return sb.toString();
        } else {
            // Because of the mark set in skipTo, this reset returns to the '<', not to the
            // position marked on entry.
            in.reset();
            return null;
        }
    }

    /**
     * This method reads the XML declaration from the reader.
     * If there is no XML declaration, the reader is reset and null is returned.
     * @param in    is Reader
     * @return  XML declaration read from the {@code in} argument, or null if there is no XML declaration
     * @exception IOException if this Reader cannot use {@code read()} and {@code reset()} method,
     *                        and IO-related troubles occurred
     */
    private String readXMLDeclaration(Reader in) throws IOException {
        if (in == null)
            throw new IllegalArgumentException();

        in.mark(readAheadLimit);

        // Same mark handling as the InputStream version: the mark ends up at the first '<'.
        if (skipTo(in, '<') == -1)
            return null;

        char[] c = new char[5];
        if (in.read(c) == -1)
            throw new IOException();

        if (c[0] == (char) '<' &&
                c[1] == (char) '?' &&
                c[2] == (char) 'x' &&
                c[3] == (char) 'm' &&
                c[4] == (char) 'l') {
            StringBuffer sb = new StringBuffer(new String(c));
            c = new char[1];
            while (true) {
                if (in.read(c) == -1)
                    throw new IOException();
                sb.append(new String(c));
                if (c[0] == (char) '>')
                    break;
            }
            return sb.toString();
        } else {
            // Returns to the '<' found by skipTo.
            in.reset();
            return null;
        }
    }

    /**
     * This method moves the {@code InputStream} to the position of
     * the first occurrence of {@code character}.
     *
     * @param in    is input stream
     * @param character    byte
     * @return  whether the reset position could be moved.
     *          If the return value is {@code 0}, indicate that the reset position moved.
     *          If the return value is {@code -1},
     *          indicate that the InputStream does not have a byte specified by {@code character}.
     * @exception IOException if this InputStream cannot use {@code read()} and {@code reset()} method
     */
    private int skipTo(InputStream in, char character) throws IOException {
        if (in == null)
            throw new IllegalArgumentException();

        byte[] b = new byte[1];
        do {
            // Marking before every read lets reset() step back exactly one unit, so the caller
            // reads the matching character again.
            in.mark(readAheadLimit);
            if (in.read(b) == -1)
                return -1;
        } while (b[0] != character);
        in.reset();
        return 0;
    }

    /**
     * This method moves the {@code Reader} to the position of
     * the first occurrence of {@code character}.
     *
     * @param in    is Reader
     * @param character    char
     * @return  whether the reset position could be moved.
     *          If the return value is {@code 0}, indicate that the reset position moved.
     *          If the return value is {@code -1},
     *          indicate that the Reader does not have a char specified by {@code character}.
     * @exception IOException if this Reader cannot use {@code read()} and {@code reset()} method
     */
    private int skipTo(Reader in, char character) throws IOException {
        if (in == null)
            throw new IllegalArgumentException();

        char[] c = new char[1];
        do {
            in.mark(readAheadLimit);
            if (in.read(c) == -1)
                return -1;
        } while (c[0] != character);
        // Leaves the reader positioned on the matching character.
        in.reset();
        return 0;
    }

    /**
     * Analyze string for XML Declaration and initialize values of XML Declaration.
     *
     * @param decl
     * @throws com.fenrovex.xml.stream.XMLStreamException
     */
    private void analyzeXMLDeclaration(String decl) throws XMLStreamException {
        if (decl == null)
            throw new IllegalArgumentException();

        // Each value is found by its own substring search, so attribute order does not matter.
        version = getValueFromDeclaration("version", decl);
        characterEncodingScheme = getValueFromDeclaration("encoding", decl);
        String standalone = getValueFromDeclaration("standalone", decl);

        // A missing standalone leaves isStandalone at its previous value; only isStandaloneSet
        // tells whether it was given.
        if (standalone == null) {
            isStandaloneSet = false;
        } else {
            isStandaloneSet = true;
            // Only the exact lowercase "yes" or "no" is accepted; anything else, including padded
            // text, throws.
            if (standalone.equals("yes"))
                isStandalone = true;
            else if (standalone.equals("no")) {
                isStandalone = false;
            } else {
                throw new XMLStreamException("Not Well-Formed in XML declaration");
            }
        }
    }


    /**
     * Returns the quoted value following the first occurrence of {@code name} in {@code decl},
     * or null if {@code name} does not occur.
     * The attribute name is only searched as a substring and is not checked further.
     *
     * @throws IllegalArgumentException if no opening or closing quote is found after the name
     */
    private String getValueFromDeclaration(String name, String decl) {
        if ((name == null) || (decl == null))
            return null;

        String value = null;
        int valueNameIndex = decl.indexOf(name);
        if (valueNameIndex != -1) {
            int quoteIndex = -1;
            boolean singleQuote = false;
            boolean doubleQuote = false;
            // The first quote of either kind after the name opens the value, and only the same
            // kind closes it, so in version='1"0' the value is 1"0.
            for (int i = valueNameIndex; i < decl.length(); i++) {
                if (decl.charAt(i) == '\'') {
                    singleQuote = true;
                    quoteIndex = i;
                    break;
                } else if (decl.charAt(i) == '"') {
                    doubleQuote = true;
                    quoteIndex = i;
                    break;
                }
            }
            if (quoteIndex == -1)
                throw new IllegalArgumentException("Not Well-Formed in XML declaration");

            int nextQuoteIndex = -1;
            if (singleQuote) {
                nextQuoteIndex = decl.indexOf('\'', quoteIndex + 1);
            } else if (doubleQuote) {
                nextQuoteIndex = decl.indexOf('"', quoteIndex + 1);
            }
            if (nextQuoteIndex == -1)
                throw new IllegalArgumentException("Not Well-Formed in XML declaration");

            // Example: for <?xml version="1.0" encoding="UTF-8"?> and the name "encoding", the
            // result is UTF-8.
            value = decl.substring(quoteIndex + 1, nextQuoteIndex);
        }
        return value;
    }



    //-------------------------
    //
    //----------------------------------------------------------------
    // Querist
    //----------------------------------------------------------------
    //
    /**
     * judge whether Fast Infoset document or not.
     * @return  "true", if the document is Fast Infoset document
     */
    public boolean isFastInfoset() {
        return isFastInfoset;
    }

    /**
     * get version of XML document.
     * @return  the result version of XML document as {@code String} value
     */
    public String getVersion() {
        return version;
    }

    /**
     * judge stand-alone document or not.
     * @return  the result stand-alone as {@code boolean} value
     */
    public boolean isStandalone() {
        return isStandalone;
    }

    /**
     * get the specified Character Encoding Scheme by the argument of XML declaration.
     */
    public String getCharacterEncodingScheme() {
        return characterEncodingScheme;
    }

    /**
     * judge "standalone" parameter existance in XML declaration or XML text declaration.
     */
    public boolean isStandaloneSet() {
        return isStandaloneSet;
    }


    //-------------------------
    //
    //----------------------------------------------------------------
    // Mutator
    //----------------------------------------------------------------
    //
    /**
     * set the version of XML document.
     */
    public void setVersion(String value) {
        version = value;
    }

    /**
     * set the flag indicating whether stand-alone document for reference by identifying "standalone" parameter in XML declaration.
     */
    public void setIsStandalone(boolean value) {
        isStandalone = value;
    }

    /**
     * set encodeing scheme of the XML document.
     */
    public void setCharacterEncodingScheme(String value) {
        characterEncodingScheme = value;
    }

    /**
     * set the flag indicating whether "standalone" parameter exists in XML declaration.
     */
    public void setIsStandaloneSet(boolean value) {
        isStandaloneSet = value;
    }
}
