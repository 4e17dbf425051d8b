package com.fenrovex.xml.stream.impl;

import com.fenrovex.xml.namespace.QName;
import com.fenrovex.xml.stream.Location;
import com.fenrovex.xml.stream.XMLStreamException;
import com.fenrovex.xml.stream.common.AbstractXMLStreamReader;
import com.fenrovex.xml.stream.common.XMLDeclaration;
import com.fenrovex.xml.stream.helpers.ErrorMessage;
import com.fenrovex.xml.stream.helpers.LocationReader;
import com.fenrovex.xml.stream.helpers.StatusString;
import com.fenrovex.xml.stream.helpers.StringEx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.NoSuchElementException;

/**
 * <p>
 * Title: Common Architect for XML
 * </p>
 * <p>
 * Description: This is a implementation for XMLStreamReader.
 * <p>
 * This implementation doesn't create a DOM tree. When the event type
 * becomes START_ELEMENT, this collects the attributes and namespace
 * declarations of the element.
 * </p>
 */

public class XMLStreamReaderImpl extends AbstractXMLStreamReader {


  /**
   * Initialize character buffer size.
   * The unit is character
   */
  public static int bufCharSize = 10000;
  
  /**
   * Initialize element and attribute name buffer size.
   */
  public static final int bufNameSize = 32;

  /**
   * Initialize attribute value buffer size.
   */
  public static final int bufValueSize = 32;

  /**
   * An object of LocationReader class. This helps to track the status of document.
   */
  private LocationReader reader;



  /**
   * Holds characters of XML data.
   * The reader reads up to this array length data at once.
   */
  private char[] bufChar = new char[XMLStreamReaderImpl.bufCharSize];

  /**
   * Holds the present parsing point of char array buffer.
   */
  private int bufIndex = 0;

  /**
   * Holds the max length of valid data.
   */
  private int bufMaxLen = bufChar.length;

  /**
   * Holds temporary data regarding Characters, CDATA Section, Comment
   * and DTD of XML document.
   */
  private StringBuffer fragmentData = new StringBuffer();

  /**
   * holds element tag name.
   */
  private char[] bufTagName = new char[bufNameSize];

  /**
   * This holds element tag name' buffer index.
   */
  private int bufTagIndex = 0;

  /**
   * This holds all element tag name.
   */
  private StringBuffer qName = new StringBuffer();

  /**
   * Holds the maximum size of QName string.
   */
  private static final int MAXSIZE_QNAME = 1024;

  /**
   * Holds attribute name of element tag.
   */
  private char[] bufAttName = new char[bufNameSize];

  /**
   * Holds the index of attribute name buffer.
   */
  private int bufAttNameIndex = 0;

  /**
   * Holds attribute value of element tag.
   */
  private char[] bufAttValue = new char[bufValueSize];

  /**
   * Holds the index of attribute value buffer.
   */
  private int bufAttValueIndex = 0;

  /**
   * This holds buffer data of attribute name of element tag.
   */
  private StringBuffer attName = new StringBuffer();

  /**
   * This holds buffer data of attribute value of element tag.
   */
  private StringBuffer attValue = new StringBuffer();

  /**
   * This holds buffer data of tag of ProcessingInstruction.
   */
  private StringBuffer piTarget = new StringBuffer();

  /**
   * This holds buffer data of data of ProcessingInstruction.
   */
  private StringBuffer piData = new StringBuffer();

  /**
   * This holds unclosed tag number.
   * If document have occured a unclosed tag,counter indicate number of unclosed tag.
   */
  private int unclosedStartTagCounter = -1;

  /**
   * A status indicate whether top of document is DTD.
   */
  private boolean topIsDTD;

  /**
   * This holds whether this parser is namespace aware or not.
   */
  private boolean namespaceAware;

  /**
   * A flag for next(). It is set true if START_ELEMENT tag is an
   * empty tag( "/>"). This flag help to parse document.
   */
  private boolean emptyElementFlag;

  /**
   * Default constructor. Set initialization to this parser.
   */
  public XMLStreamReaderImpl() {
    super();
  }

  /**
   * Create this parser specify text buf size of StAX property.
   * @param textSize int This is value of Text buf size.
   */
  public XMLStreamReaderImpl(int textSize) {
    super(textSize);
  }

  /**
   * Initialize all members of this class.
   */
  private void initLocalMembers() {
    reader = null;
    // bufCharSize is static and not final, so a changed value takes effect only for buffers
    // allocated afterwards: on construction or when a new input is set.
    bufChar = new char[bufCharSize];
    bufIndex = 0;
    bufMaxLen = bufChar.length;
    fragmentData.delete(0, fragmentData.length());
    bufTagName = new char[bufNameSize];
    bufTagIndex = 0;
    qName.delete(0, qName.length());
    bufAttName = new char[bufNameSize];
    bufAttNameIndex = 0;
    bufAttValue = new char[bufValueSize];
    bufAttValueIndex = 0;
    attName.delete(0, attName.length());
    attValue.delete(0, attValue.length());
    piTarget.delete(0, piTarget.length());
    piData.delete(0, piData.length());
    unclosedStartTagCounter = -1;
    topIsDTD = false;
    namespaceAware = false;
    super.clearAttributes();
    emptyElementFlag = false;
  }

  /**
   * Set input source to this parser.
   * @param inputStream InputStream This InputStream belong to XML document that this parser parses.
   * @throws IllegalArgumentException if invalid function argument is input.
   */
  public void setInputStream(InputStream inputStream) {
    if (inputStream == null) {
      throw new IllegalArgumentException(
          "The specified parameter is invalid");
    }
    Reader tmpReader;
    try {
      // Bytes are decoded with the encoding field of the superclass; an unknown name is reported
      // as an argument error.
      tmpReader = new BufferedReader(
          new InputStreamReader(inputStream, this.encoding));
      reader = new LocationReader(tmpReader);
    }
    catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e.getMessage());
    }
  }

  /**
   * Set input source to this parser.
   * @param tmpReader Reader This Reader belong to XML document that this parser parses.
   * @throws IllegalArgumentException if invalid function argument is input.
   */
  public void setInputStream(Reader tmpReader) {
    if (tmpReader == null) {
      throw new IllegalArgumentException(
          "The specified parameter is invalid");
    }
    // Only the reader is replaced here; parse state is not reset.
    reader = new LocationReader(tmpReader);
  }

  /**
   * This update some of this class in order to read a new XML document.
   *
   * @param inputStream InputStream
   * @param encoding String
   * @param xmlDeclaration XMLDeclaration
   * @param namespaceAware boolean
   */
  public void setInputStream(InputStream inputStream, String encoding,
                             XMLDeclaration xmlDeclaration, boolean namespaceAware) {
    // initLocalMembers sets reader to null, so it has to run before a reader for the new document
    // is installed.
    initLocalMembers();
    super.setInputStream(inputStream, encoding, xmlDeclaration, namespaceAware);
    super.initState();
  }

  /**
   * This update some of this class in order to read a new XML document.
   *
   * @param tmpReader Reader
   * @param encoding String
   * @param xmlDeclaration XMLDeclaration
   * @param namespaceAware boolean
   */
  public void setInputStream(Reader tmpReader, String encoding,
                             XMLDeclaration xmlDeclaration, boolean namespaceAware) {
    initLocalMembers();
    super.setInputStream(tmpReader, encoding, xmlDeclaration, namespaceAware);
    super.initState();
  }

  /**
   * Get next event type. Use this method to parse xml data.
   * @throws XMLStreamException properly, but this throws
   * in following case: IOException, Not well forming happened.
   * @return int This is event type. <br>
   * START_ELEMENT,END_ELEMENT,PROCESSING_INSTRUCTION,CHARACTERS,COMMENT,
   * END_DOCUMENT,DTD,CDATA<br>
   */
  public int next() throws XMLStreamException {
    // Calling next() again after END_DOCUMENT throws instead of returning an event.
    if (this.eventType == END_DOCUMENT) {
      throw new NoSuchElementException("There isn't any event more.");
    }

    // This is the END_ELEMENT for a "/>" tag. It is returned without reading input, and
    // currentQName still names the element. It balances the counter increment made for the start
    // tag.
    if (this.emptyElementFlag) {
      this.eventType = END_ELEMENT;
      this.unclosedStartTagCounter--;
      this.emptyElementFlag = false;
      return this.eventType;
    }

    // buffer is empty;
    if (this.bufIndex > this.bufMaxLen - 1) {
      try {
        this.bufMaxLen = reader.read(this.bufChar);
      }
      catch (IOException e) {
        throw new XMLStreamException(e.getMessage());
      }
      if (this.bufMaxLen == -1) {
        if (unclosedStartTagCounter >= 1) {
          throw new XMLStreamException("Not Well-Formed");
        }
        else {
          this.eventType = END_DOCUMENT;
          return this.eventType;
        }
      }
      this.bufIndex = 0;
    }

    // The scope of an element is popped only on the call after its END_ELEMENT, so namespace
    // lookups made while the END_ELEMENT is current still see that element's bindings.
    if (this.eventType == END_ELEMENT) {
      this.scopeManager.popScope();
    }

    /**
     * If first state comes here. Search '<' character to know Start event.
     */
    if (this.unclosedStartTagCounter <= 0) {
      try {
        if (this.readTo('<', false) == null) {
          this.eventType = END_DOCUMENT;
          // If no '<' is found before input ends, the document is not well-formed; if the root
          // already closed, input simply ends.
          if (this.unclosedStartTagCounter == -1) {
            throw new XMLStreamException("Not Well-Formed");
          }
          else {
            return END_DOCUMENT;
          }
        }
        this.unclosedStartTagCounter = 0;
      }
      catch (IOException e) {
        throw new XMLStreamException("File reading error happend:"
                                     + e.getMessage(), reader);
      }
    }

    if (this.topIsDTD) {
      this.eventType = DTD;
      this.topIsDTD = false;
    }

    try {
      return parseNextFragment();
    }
    catch (IOException e) {
      throw new XMLStreamException("File reading error happend:"
                                   + e.getMessage(), reader);
    }
  }

  /**
   * Parse string data of next fragment. This function support document
   * parse function of next() method.
   * @throws IOException This exception occurs when IO error was happened.
   * @throws XMLStreamException This exception occurs when a parse error
   * was happened, such as not well formed.
   * @return int This is event type. <br>
   * START_ELEMENT,END_ELEMENT,PROCESSING_INSTRUCTION,CHARACTERS,COMMENT,
   * END_DOCUMENT,DTD,CDATA<br>
   */
  private int parseNextFragment() throws IOException, XMLStreamException {
    // initialization
    int readCharactersSize = 0;

    if (this.bufChar[this.bufIndex] == '<') {
      ++this.bufIndex;
      if (this.bufIndex > this.bufMaxLen - 1) {
        this.bufMaxLen = reader.read(this.bufChar);
        if (this.bufMaxLen == -1) {
          this.eventType = END_DOCUMENT;
          return this.eventType;
        }
        this.bufIndex = 0;
      }

      /**
       * Handle PROCESSING_INSTRUCTION, COMMENT, CDATA, DTD, START_ELEMENT or
       * END_ELEMENT. If next state is START_ELEMENT, increment counter of
       * unclosedStartTagCounter.
       */
      if (this.bufChar[this.bufIndex] == '?') {
        this.eventType = PROCESSING_INSTRUCTION;
        ++this.bufIndex;
        if (this.bufIndex > this.bufMaxLen - 1) {
          this.bufMaxLen = reader.read(this.bufChar);
          if (this.bufMaxLen == -1) {
            this.eventType = END_DOCUMENT;
            return this.eventType;
          }
          this.bufIndex = 0;
        }
        this.piTarget.delete(0, this.piTarget.length());
        this.piData.delete(0, this.piData.length());
        super.piTarget = "";
        super.piData = "";
        int startIndex = this.bufIndex;
        boolean targetEndFlag = false;
        boolean hatenaFlag = false;
        while (true) {
          if (this.bufIndex > this.bufMaxLen - 1) {
            if (!targetEndFlag) {
              this.piTarget.append(this.bufChar, startIndex,
                                        this.bufIndex - startIndex);
            }
            else {
              this.piData.append(this.bufChar, startIndex,
                                      this.bufIndex - startIndex);
            }
            this.bufMaxLen = reader.read(this.bufChar);
            if (this.bufMaxLen == -1) {
              break;
            }
            this.bufIndex = 0;
            startIndex = 0;
          }
          if (this.bufChar[bufIndex] == '>'
              && !targetEndFlag && hatenaFlag) {
            this.piTarget.append(this.bufChar, startIndex,
                                      this.bufIndex - startIndex);
            // The target ends without whitespace, as in "<?pi?>", so "pi?" was collected; the
            // trailing '?' is removed to give "pi".
            this.piTarget.deleteCharAt(this.piTarget.length() - 1);
            super.piTarget = this.piTarget.toString();
            ++this.bufIndex;
            break;
          }
          else if (this.bufChar[bufIndex] == '>'
                   && targetEndFlag && hatenaFlag) {
            this.piData.append(this.bufChar, startIndex,
                                    this.bufIndex - startIndex);
            // The data runs from after the first whitespace up to '>'. "<?xml version='1.0'?>"
            // collects "version='1.0'?", and removing the '?' gives "version='1.0'".
            this.piData.deleteCharAt(this.piData.length() - 1);
            super.piData = this.piData.toString();
            ++this.bufIndex;
            break;
          }
          // hatenaFlag is updated only after the '>' tests, so when '>' is examined it still tells
          // whether the previous character was '?'.
          hatenaFlag = (this.bufChar[bufIndex] == '?');
          if (!targetEndFlag && StringEx.isWhitespace(this.bufChar[bufIndex])) {
            targetEndFlag = true;
            this.piTarget.append(this.bufChar, startIndex,
                                      this.bufIndex - startIndex);
            super.piTarget = this.piTarget.toString();
            ++this.bufIndex;
            startIndex = this.bufIndex;
            continue;
          }
          ++this.bufIndex;
        }
      }
      else if (this.bufChar[this.bufIndex] == '!') {
        ++this.bufIndex;
        if (this.bufIndex > this.bufMaxLen - 1) {
          this.bufMaxLen = reader.read(this.bufChar);
          if (this.bufMaxLen == -1) {
            this.eventType = END_DOCUMENT;
            return this.eventType;
          }
          this.bufIndex = 0;
        }
        if (this.bufChar[this.bufIndex] == '-') {
          this.eventType = COMMENT;
          this.fragmentData.delete(0, this.fragmentData.length());
          int startIndex = this.bufIndex;
          boolean hyphen1 = false;
          boolean hyphen2 = false;
          while (true) {
            if (this.bufIndex > this.bufMaxLen - 1) {
              this.fragmentData.append(this.bufChar, startIndex,
                                       this.bufIndex - startIndex);
              this.bufMaxLen = reader.read(this.bufChar);
              if (this.bufMaxLen == -1) {
                if (this.unclosedStartTagCounter != 0) {
                  throw new XMLStreamException("Not Well-Formed");
                }
                this.eventType = END_DOCUMENT;
                return this.eventType;
              }
              this.bufIndex = 0;
              startIndex = 0;
            }
            if (this.bufChar[this.bufIndex] == '-') {
              if (!hyphen1) {
                hyphen1 = true;
              }
              else {
                hyphen2 = true;
              }
            }
            else if (this.bufChar[this.bufIndex] != '>') {
              hyphen1 = false;
              hyphen2 = false;
            }

            if (hyphen1 && hyphen2 && this.bufChar[this.bufIndex] == '>') {
              this.fragmentData.append(this.bufChar, startIndex,
                                       this.bufIndex - startIndex);
              if (this.fragmentData.length() < 4) {
                throw new XMLStreamException("Comment isn't well-formed");
              }
              // The fragment starts at the first '-' after "<!" and stops before '>', so it still
              // holds both dash pairs. "<!-- x -->" collects "-- x --", and trimming 2 from each
              // end leaves " x ". The shortest valid comment "<!---->" gives "----", which is why
              // fewer than 4 characters is rejected.
              this.fragmentData.delete(0, 2);
              this.fragmentData.delete(this.fragmentData.length() - 2, this.fragmentData.length());
              if (this.bufIndex > this.bufMaxLen - 1) {
                this.bufMaxLen = reader.read(this.bufChar);
                if (this.bufMaxLen == -1) {
                  this.eventType = END_DOCUMENT;
                  return this.eventType;
                }
                this.bufIndex = 0;
              } else {
                ++this.bufIndex;
              }
              break;
            }
            ++this.bufIndex;
          }
        }
        else if (this.bufChar[this.bufIndex] == '[') {
          this.eventType = CDATA;
          this.fragmentData.delete(0, this.fragmentData.length());
          int startIndex = this.bufIndex;
          boolean mark1 = false;
          boolean mark2 = false;
          while (true) {
            if (this.bufIndex > this.bufMaxLen - 1) {
              this.fragmentData.append(this.bufChar, startIndex,
                                       this.bufIndex - startIndex);
              this.bufMaxLen = reader.read(this.bufChar);
              if (this.bufMaxLen == -1) {
                if (this.unclosedStartTagCounter != 0) {
                  throw new XMLStreamException("Not Well-Formed");
                }
                this.eventType = END_DOCUMENT;
                return this.eventType;
              }
              this.bufIndex = 0;
              startIndex = 0;
            }
            if (this.bufChar[this.bufIndex] == ']') {
              if (!mark1) {
                mark1 = true;
              }
              else {
                mark2 = true;
              }
            }
            else if (this.bufChar[this.bufIndex] != '>') {
              mark1 = false;
              mark2 = false;
            }

            if (mark1 && mark2 && this.bufChar[this.bufIndex] == '>') {
              this.fragmentData.append(this.bufChar, startIndex,
                                       this.bufIndex - startIndex);
              // The fragment starts at the '[' after "<!" and stops before '>'. "<![CDATA[a<b]]>"
              // collects "[CDATA[a<b]]"; dropping the 7-character "[CDATA[" and the trailing "]]"
              // leaves "a<b".
              this.fragmentData.delete(0, 7);
              this.fragmentData.delete(this.fragmentData.length() - 2, this.fragmentData.length());
              if (this.bufIndex > this.bufMaxLen - 1) {
                this.bufMaxLen = reader.read(this.bufChar);
                if (this.bufMaxLen == -1) {
                  this.eventType = END_DOCUMENT;
                  return this.eventType;
                }
                this.bufIndex = 0;
              } else {
                ++this.bufIndex;
              }
              break;
            }
            ++this.bufIndex;
          }
        }
        else if (this.bufChar[this.bufIndex] == 'D') {
          this.eventType = DTD;
          this.fragmentData.delete(0, this.fragmentData.length());
          // The counter starts at 1 for the '<' already consumed. Nested '<' and '>' of the
          // internal subset raise and lower it, and characters inside quotes are ignored, so the
          // declaration ends at the '>' that brings it to 0. The fragment starts at 'D' and
          // excludes that final '>'.
          int counter = 1;
          boolean valueStart = false;
          char singleDoubleQuoteChar = '\0';
          int startIndex = this.bufIndex;
          while (true) {
            if (this.bufIndex > this.bufMaxLen - 1) {
              this.fragmentData.append(this.bufChar, startIndex, this.bufIndex - startIndex);
              this.bufMaxLen = reader.read(this.bufChar);
              if (this.bufMaxLen == -1) {
                this.eventType = END_DOCUMENT;
                return this.eventType;
              }
              this.bufIndex = 0;
              startIndex = 0;
            }
            if (!valueStart) {
              if (this.bufChar[this.bufIndex] == '"' || this.bufChar[this.bufIndex] == '\'') {
                singleDoubleQuoteChar = this.bufChar[this.bufIndex];
                valueStart = true;
              }
            }
            else if (this.bufChar[this.bufIndex] == singleDoubleQuoteChar) {
              valueStart = false;
            }

            if (!valueStart) {
              if (this.bufChar[this.bufIndex] == '<') {
                ++counter;
              }
              else if (this.bufChar[this.bufIndex] == '>') {
                --counter;
              }
            }
            if (counter == 0) {
              this.fragmentData.append(this.bufChar, startIndex, this.bufIndex - startIndex);
              break;
            }
            ++this.bufIndex;
          }

        } else {
          // After "<!" only '-', '[' and 'D' are accepted. The message includes the rest of the
          // current buffer.
          throw new XMLStreamException("Fatal error happened:\n"
                                       + new String(this.bufChar,
              this.bufIndex, this.bufMaxLen - this.bufIndex), reader);
        }
      }
      else {
        this.currentQName = null;
        this.qName.delete(0, this.qName.length());
        super.clearAttributes();
        this.bufTagIndex = 0;
        this.bufAttNameIndex = 0;
        this.bufAttValueIndex = 0;
        int colonIndexElement = -1;
        boolean colonFlagElement = false;
        if (this.bufChar[this.bufIndex] == '/') {
          this.eventType = END_ELEMENT;
          ++this.bufIndex;
        }
        else {
          this.eventType = START_ELEMENT;
          this.qName.append(this.bufChar[this.bufIndex]);
          ++this.bufIndex;
          // The first character of a start tag goes straight into qName, so the colon index starts
          // at 0 here. For "a:b", ':' moves it to 1, which gives prefix substring(0, 1) = "a" and
          // local part substring(2) = "b". An end tag skips '/', so it reaches the same index on
          // its first name character.
          ++colonIndexElement;
        }

        boolean tagNameFlag = true;
        boolean attValueStart = false;
        boolean equalsFlag = false;
        char singleDoubleQuoteChar = '\0';
        int colonIndexAttr = -1;
        boolean colonFlagAttr = false;
        while (true) {
          if (this.bufIndex > this.bufMaxLen - 1) {
            this.bufMaxLen = reader.read(this.bufChar);
            if (this.bufMaxLen == -1) {
              if (this.unclosedStartTagCounter != 0) {
                throw new XMLStreamException("Not Well-Formed");
              }
              this.eventType = END_DOCUMENT;
              return this.eventType;
            }
            this.bufIndex = 0;
          }

          if (!attValueStart) {
            if (this.bufChar[this.bufIndex] == '>') {
              // If '>' is the last valid character, the next block is read now so that bufIndex 0
              // points at fresh data. On end of input, bufIndex stays past the end and the next
              // call to next() reports END_DOCUMENT.
              if (this.bufIndex >= this.bufMaxLen - 1) {
                this.bufMaxLen = reader.read(this.bufChar);
                if (this.bufMaxLen != -1) {
                  this.bufIndex = 0;
                }
              } else {
                ++this.bufIndex;
              }
              break;
            }
            else if (this.bufChar[this.bufIndex] == '/') {
              // An empty tag is reported as START_ELEMENT now; the next call to next() produces
              // the matching END_ELEMENT.
              this.emptyElementFlag = true;
              // skip "/>"; when the buffer ends after '/', the '>' is the first character of the next read
              if (this.bufIndex > this.bufMaxLen - 2) {
                this.bufMaxLen = reader.read(this.bufChar);
                if (this.bufMaxLen != -1) {
                  this.bufIndex = 1;
                }
              } else {
                this.bufIndex += 2;
              }
              break;
            }
          }

          if (tagNameFlag) {
            if (StringEx.isWhitespace(this.bufChar[this.bufIndex])) {
              tagNameFlag = false;
              ++this.bufIndex;
              continue;
            }
          }
          else if (!attValueStart) {
            if (StringEx.isWhitespace(this.bufChar[bufIndex])) {
              ++bufIndex;
              continue;
            }
            if (this.bufChar[this.bufIndex] == '=') {
              equalsFlag = true;
              ++bufIndex;
              continue;
            }
            else if (this.bufChar[this.bufIndex] == '\"'
                     || this.bufChar[this.bufIndex] == '\'') {
              // A quote is accepted as the start of an attribute value only after '='.
              if (!equalsFlag) {
                throw new XMLStreamException("Not Well-Formed : attribute value");
              }
              attValueStart = true;
              singleDoubleQuoteChar = this.bufChar[this.bufIndex];
              ++this.bufIndex;
              continue;
            }
          }
          else if (this.bufChar[this.bufIndex] == singleDoubleQuoteChar) {
            attValueStart = false;
            attName.append(this.bufAttName, 0,
                                this.bufAttNameIndex);
            attValue.append(this.bufAttValue, 0,
                                 this.bufAttValueIndex);
            StringEx.normalizeAttributeValue(this.attValue);
            StringEx.resolveEntityCharacterReference(this.attValue, null);
            String tmpPrefix = null;
            String tmpLocalName = null;
            if (!colonFlagAttr) {
              tmpLocalName = this.attName.toString();
            }
            else {
              tmpPrefix = this.attName.substring(0,
                  colonIndexAttr);
              tmpLocalName = this.attName.substring(colonIndexAttr + 1);
            }
            Attribute att = new Attribute(tmpPrefix, tmpLocalName, this.attValue.toString());
            if (namespaceAware) {
              // When namespace aware, xmlns and xmlns:p attributes become scope bindings rather
              // than reported attributes. They are registered before pushScope runs for this
              // element.
              if (!colonFlagAttr && "xmlns".equals(att.getLocalName())) {
                scopeManager.addNamespace("", att.getValue());
              }
              else if (colonFlagAttr && "xmlns".equals(att.getPrefix())) {
                scopeManager.addNamespace(att.getLocalName(), att.getValue());
              }
              else {
                super.addCurrentAttribute(att);
              }
            } else {
              super.addCurrentAttribute(att);
            }
            this.bufAttNameIndex = 0;
            this.bufAttValueIndex = 0;
            this.attName.delete(0, this.attName.length());
            this.attValue.delete(0, this.attValue.length());
            colonIndexAttr = -1;
            colonFlagAttr = false;
            equalsFlag = false;
            ++this.bufIndex;
            continue;
          }
          if (tagNameFlag) {
            this.bufTagName[this.bufTagIndex] = this.bufChar[this.bufIndex];
            if (!colonFlagElement) {
              ++colonIndexElement;
              if (this.bufChar[this.bufIndex] == ':') {
                colonFlagElement = true;
              }
            }
            // Name characters are staged in a 32-character array and flushed to qName whenever it
            // fills. The length check runs only before a flush, so a name slightly longer than
            // 1024 characters can still be accepted; the exception comes at the first flush after
            // qName exceeds 1024.
            if (this.bufTagIndex >= this.bufTagName.length - 1) {
              if (this.qName.length() > MAXSIZE_QNAME) {
                throw new XMLStreamException("The characters lengh of element qname is over maximum 1024 of buffer.");
              }
              this.qName.append(this.bufTagName);
              this.bufTagIndex = 0;
            }
            else {
              ++this.bufTagIndex;
            }
            ++this.bufIndex;
            continue;
          }
          else if (!attValueStart) {
            this.bufAttName[this.bufAttNameIndex] = this.bufChar[this.bufIndex];
            if (!colonFlagAttr) {
              // The index counts each name character up to and including the first ':'. For "x:y"
              // it stops at 1, which splits the name into "x" and "y".
              ++colonIndexAttr;
              if (this.bufChar[this.bufIndex] == ':') {
                colonFlagAttr = true;
              }
            }
            if (this.bufAttNameIndex >= this.bufAttName.length - 1) {
              if (this.attName.length() > MAXSIZE_QNAME) {
                throw new XMLStreamException("The characters lengh of attribute qname is over maximum 1024 of buffer.");
              }
              this.attName.append(this.bufAttName);
              this.bufAttNameIndex = 0;
            }
            else {
              ++this.bufAttNameIndex;
            }
          }
          else {
            this.bufAttValue[this.bufAttValueIndex] = this.bufChar[this.bufIndex];
            // Attribute values are flushed in 32-character chunks the same way, with no length
            // limit.
            if (this.bufAttValueIndex >= this.bufAttValue.length - 1) {
              this.attValue.append(this.bufAttValue);
              this.bufAttValueIndex = 0;
            }
            else {
              ++this.bufAttValueIndex;
            }
          }
          ++this.bufIndex;
        }

        this.qName.append(this.bufTagName, 0, this.bufTagIndex);
        String tmpLocalName = null;
        // The prefix defaults to "" rather than null, so an unprefixed name is looked up in the
        // default namespace and compared against getPrefix() in the end-tag check.
        String tmpPrefix = "";
        if (namespaceAware) {
          if (!colonFlagElement) {
            tmpLocalName = this.qName.toString();
          }
          else {
            tmpPrefix = this.qName.substring(0, colonIndexElement);
            tmpLocalName = this.qName.substring(colonIndexElement + 1);
          }
        }
        else {
          tmpLocalName = this.qName.toString();
        }
        String tmpNamespace = privateGetNamespaceURI(tmpPrefix);
        this.currentQName = new QName(tmpNamespace, tmpLocalName, tmpPrefix);
        if (this.eventType == START_ELEMENT) {
          ++this.unclosedStartTagCounter;
          this.scopeManager.setElementName(this.currentQName);
          this.scopeManager.pushScope();
          if (namespaceAware) {
            // Prefixes are resolved only after the whole tag has been read and its scope pushed.
            // That way an xmlns declaration written after an attribute on the same element still
            // applies to it. Unprefixed attributes get no namespace URI.
            for (int i = 0; i < this.currentAttributeArrayIndex; i++) {
              Attribute att = this.currentAttributeArray[i];
              if (att.getPrefix() != null && !att.getPrefix().equals("")) {
                att.setNamespaceURI(this.scopeManager.lookupNamespace(att.getPrefix()));
              }
            }
          }
          else {
            // Without namespace awareness, xmlns-prefixed attributes stay ordinary attributes and
            // only receive the fixed xmlns namespace URI.
            for (int i = 0; i < this.currentAttributeArrayIndex; i++) {
              Attribute att = this.currentAttributeArray[i];
              if ("xmlns".equals(att.getPrefix())) {
                att.setNamespaceURI("http://www.w3.org/2000/xmlns/");
              }
            }
          }
        }
        else if (this.eventType == END_ELEMENT) {
          --this.unclosedStartTagCounter;
          // The end tag must match the element name held by the scope manager. That is the
          // innermost open element, because the scope of any element closed before it has already
          // been popped.
          if (!(this.scopeManager.getElementName().getLocalPart().equals(tmpLocalName)
              && this.scopeManager.getElementName().getPrefix().equals(tmpPrefix))) {
            throw new XMLStreamException("Not Well-Formed : " + this.qName.toString());
          }
        }
        else {
          throw new XMLStreamException("current is wrong status:"
                                       + StatusString.getString(this.eventType));
        }
      }
    } else {
      this.eventType = CHARACTERS;
      this.fragmentData.delete(0, this.fragmentData.length());
      // an entity or character reference is returned as a fragment of its own
      if (this.bufChar[this.bufIndex] == '&') {
        String tmpEntity = this.readTo(';', true);
        this.fragmentData.append(tmpEntity);
        StringEx.resolveEntityCharacterReference(this.fragmentData, null);
        return this.eventType;
      }
      // The first character is taken unconditionally, so every CHARACTERS event consumes at least
      // one character.
      this.fragmentData.append(this.bufChar[this.bufIndex++]);
      ++readCharactersSize;
      int startIndex = this.bufIndex;
      while (true) {
        if (this.bufIndex > this.bufMaxLen - 1) {
          this.fragmentData.append(this.bufChar, startIndex,
              this.bufIndex - startIndex);
          this.bufMaxLen = reader.read(this.bufChar);
          if (this.bufMaxLen == -1) {
            if (this.unclosedStartTagCounter != 0) {
              throw new XMLStreamException("Not Well-Formed");
            }
            this.eventType = END_DOCUMENT;
            break;
          }
          this.bufIndex = 0;
          startIndex = 0;
        }
        // Text stops at '<', at '&', or after READSIZE_CHARACTERS characters, so long text is
        // split across several CHARACTERS events.
        if (this.bufChar[this.bufIndex] == '<' || this.bufChar[this.bufIndex] == '&'
            || readCharactersSize >= READSIZE_CHARACTERS) {
          break;
        }
        ++this.bufIndex;
        ++readCharactersSize;
      }
      this.fragmentData.append(this.bufChar, startIndex,
                               this.bufIndex - startIndex);
      StringEx.resolveEntityCharacterReference(this.fragmentData, null);
    }
    return this.eventType;
  }

  /**
   * Read until already appeared specific character.
   * @param ch char This character is a end mark.
   * @param contained boolean If this is true, it contains pointed character.
   * Otherwise, not contain.
   * @throws IOException This exception occurs when IO error was happened.
   * @return String a readed String, or null at the end of the input.
   */
  private String readTo(char ch, boolean contained) throws IOException {
    StringBuffer buf = new StringBuffer();
    while (true) {
      // The buffer starts zero-filled with bufIndex 0 and bufMaxLen equal to its length, so the
      // index test alone would never trigger the first read; a NUL in slot 0 marks a buffer that
      // has not been filled yet.
      if (this.bufIndex > this.bufMaxLen - 1 || this.bufChar[0] == '\0') {
        this.bufMaxLen = reader.read(this.bufChar);
        if (this.bufMaxLen == -1) {
          return null;
        }
        this.bufIndex = 0;
      }
      if (this.bufChar[this.bufIndex] == ch) {
        if (contained) {
          buf.append(this.bufChar[this.bufIndex++]);
        }
        return buf.toString();
      }
      buf.append(this.bufChar[this.bufIndex]);
      ++this.bufIndex;
    }
  }

  /**
   * Close input stream handled by this parser
   * @throws XMLStreamException
   */
  public void close() throws XMLStreamException {
    try {
      reader.close();
    }
    catch (IOException e) {
      throw new XMLStreamException(e.getMessage(), reader);
    }
  }

  /**
   * Set true, if this parser object is namespace aware.
   * When this is true, this parser parse namespace strings.
   */
  public void setIsNamespaceAware(boolean aValue) {
    this.namespaceAware = aValue;
  }

  /**
   *
   * @return boolean true if the current CHARACTERS event consists only of whitespace
   */
  public boolean isWhiteSpace() {
    if (this.eventType != CHARACTERS) {
      return false;
    }
    // String.trim removes every character up to ' ', so control characters also count as
    // whitespace here.
    if (this.fragmentData.toString().trim().length() == 0) {
      return true;
    }
    return false;
  }

  /**
   * <p>The content of this event is returned as a string value.</p>
   * @return String the String containing the content of adjacent characters
   * or entity references, or the content of a COMMENT, CDATA or DTD event.
   * @throws IllegalStateException if this state is not
   * CHARACTERS,CDATA,SPACE,COMMENT,ENTITY_REFERENCE or DTD
   */
  public String getText() throws IllegalStateException {
    if (this.eventType == COMMENT || this.eventType == ENTITY_REFERENCE
        || this.eventType == CDATA || this.eventType == SPACE
        || this.eventType == DTD) {
      return this.fragmentData.toString();
    }
    else if (this.eventType == CHARACTERS) {
      return this.fragmentData.toString();
    }
    else {
      throw new IllegalStateException(ErrorMessage.getStatusErrorMessage(
          this.eventType,
          "getText()"));
    }
  }

  /**
   * <p>The content of this event is returned as an array of characters.</p>
   * @return char[] an array of characters containing the content of adjacent
   * characters or entity references
   * @throws IllegalStateException if this state is not
   * CHARACTERS,CDATA,SPACE,COMMENT,ENTITY_REFERENCE or DTD
   */
  public char[] getTextCharacters() throws IllegalStateException {
    return getText().toCharArray();
  }

  /**
   * <p>The starting position in the array of characters returned by getText()
   * or getTextCharacters() is returned.</p>
   * @return int the starting position in an Array of characters
   */
  public int getTextStart() throws IllegalStateException {
    // getTextCharacters returns a new array holding exactly the text, so its content always starts
    // at 0.
    return 0;
  }

  /**
   * <p>The length of the sequence of characters for this event within the
   * array of characters returned by getText() or getTextCharacters().</p>
   * @return int the length of the sequence of characters for this event
   * @throws IllegalStateException if this state is not a valid text state
   */
  public int getTextLength() throws IllegalStateException {
    return getText().length();
  }

  /**
   * Get location position object that can tell you the location of this parser while parsing.
   * @throws IllegalStateException
   * @return Location
   */
  public Location getLocation() throws IllegalStateException {
    // The LocationReader serves as the Location; it is null until an input is set.
    return this.reader;
  }

  /**
   * Returns the qualified name of the last parsed element tag.
   *
   * @return String
   */
  public String getQName() {
    return this.qName.toString();
  }

  /**
   *
   * @param prefixArg String
   * @return String the bound namespace URI, or null if it is empty
   */
  private String privateGetNamespaceURI(String prefixArg) {
    String tmpNamespace = null;
    if (prefixArg == null) {
      tmpNamespace = this.scopeManager.lookupNamespace("");
    }
    else {
      tmpNamespace = this.scopeManager.lookupNamespace(prefixArg);
    }
    // An empty binding is reported as null, so an unbound or default-empty prefix produces a QName
    // with no namespace.
    tmpNamespace = ("".equals(tmpNamespace)) ? null : tmpNamespace;
    return tmpNamespace;
  }


}
