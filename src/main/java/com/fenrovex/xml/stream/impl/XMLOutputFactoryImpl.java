/*
 * Creates XML stream writers over either a character Writer or a byte OutputStream. It picks a
 * plain writer, a typed writer loaded by class name, or a Fast Infoset writer when the encoding is
 * "finf". The public overloads all lead into two private createXMLStreamWriter methods, one per
 * output kind, which take a flag for typed output; byte output defaults to UTF-8. Two properties,
 * namespace repairing and the Fast Infoset maximum indexing size, are kept in fields and applied
 * to each writer as it is built, so changing them affects only writers created afterwards.
 */
package com.fenrovex.xml.stream.impl;

import com.fenrovex.xml.binary.stream.fastinfoset.writer.impl.FIAbstractStreamWriter;
import com.fenrovex.xml.stream.TypedXMLStreamException;
import com.fenrovex.xml.stream.TypedXMLStreamWriter;
import com.fenrovex.xml.stream.XMLOutputFactory;
import com.fenrovex.xml.stream.XMLStreamException;
import com.fenrovex.xml.stream.XMLStreamWriter;
import com.fenrovex.xml.stream.common.AbstractXMLStreamWriter;

import java.io.OutputStream;
import java.io.Writer;

public class XMLOutputFactoryImpl extends XMLOutputFactory
{
	/**
	 * Holds the writer most recently built; both private create methods reset and reassign it, so
	 * it refers to the last writer handed out.
	 */
	private AbstractXMLStreamWriter streamWriter;
    private boolean is_repairing_namespaces = false;
    /**
     * Typed writers are built from these class names through Class.forName and newInstance, so a
     * missing class surfaces as ClassNotFoundException wrapped in XMLStreamException.
     */
    private final static String TYPED_XML_CLASS = "com.fenrovex.xml.stream.typed.TypedXMLStreamWriterImpl";
    private final static String TYPED_FI_CLASS = "com.fenrovex.xml.binary.stream.fastinfoset.writer.FastInfosetTypedWriter";
    /**
     * Handed to each Fast Infoset writer at creation; stays 1024 unless changed through the
     * maxIndexingSize property.
     */
    private int fiMaxIndexingSize = 1024;
    
    public XMLStreamWriter createXMLStreamWriter(Writer writerArg) throws XMLStreamException
    {
        // Untyped character output goes to the private Writer overload with the typed flag off.
        return createXMLStreamWriter(writerArg, false);
    }

    public XMLStreamWriter createXMLStreamWriter(OutputStream streamArg) throws XMLStreamException
    {
        // Without an explicit encoding, byte output is written as UTF-8.
        return createXMLStreamWriter(streamArg, "UTF-8");
    }
    
    public XMLStreamWriter createXMLStreamWriter(OutputStream streamArg, String encoding) throws XMLStreamException 
    {
        return createXMLStreamWriter(streamArg, encoding, false);
    }
    
    public TypedXMLStreamWriter createTypedXMLStreamWriter(Writer writerArg) throws TypedXMLStreamException
    {
        try 
        {
            streamWriter = (AbstractXMLStreamWriter)createXMLStreamWriter(writerArg, true);
            return (TypedXMLStreamWriter)streamWriter;
        } 
        catch (XMLStreamException e)
        {
            // Wraps the failure and keeps it as the cause, passing the original message for both
            // message arguments.
            throw new TypedXMLStreamException(e.getMessage(), e, e.getMessage());
        }
    }

    public TypedXMLStreamWriter createTypedXMLStreamWriter(OutputStream streamArg)
            throws TypedXMLStreamException 
    {
        try 
        {
            streamWriter = (AbstractXMLStreamWriter)
                createTypedXMLStreamWriter(streamArg, "UTF-8");
            return (TypedXMLStreamWriter)streamWriter;
        } 
        catch (XMLStreamException e) 
        {
            throw new TypedXMLStreamException(e.getMessage(), e, e.getMessage());
        }
    } 

    public TypedXMLStreamWriter createTypedXMLStreamWriter(OutputStream streamArg,
            String encoding) throws TypedXMLStreamException 
    {
        try 
        {
            streamWriter = (AbstractXMLStreamWriter)
                createXMLStreamWriter(streamArg, encoding, true);
            return (TypedXMLStreamWriter)streamWriter;
        }
        catch(XMLStreamException e)
        {
            throw new TypedXMLStreamException(e.getMessage(), e, e.getMessage());
        }
    }

    private XMLStreamWriter createXMLStreamWriter(OutputStream streamArg, String encoding,
        boolean isTypedWriter) throws XMLStreamException
    {
        // every call returns a writer of its own
        streamWriter = null;
        if (streamWriter == null)
        {
            try
            {
                // The "finf" encoding selects the Fast Infoset class whatever the typed flag says;
                // for example createXMLStreamWriter(out, "finf") still gets the typed Fast Infoset
                // writer.
                if ("finf".equals(encoding))
                {
                    streamWriter = (AbstractXMLStreamWriter)Class.forName
                        (TYPED_FI_CLASS).newInstance();
                    ((FIAbstractStreamWriter)streamWriter).setMaxIndexingSize(
                        fiMaxIndexingSize);
                }
                else if (!isTypedWriter)
                {
                    streamWriter = new XMLStreamWriterImpl();
                }
                else
                {
                    streamWriter = (AbstractXMLStreamWriter)Class.forName
                        (TYPED_XML_CLASS).newInstance();
                }
            }
            catch (InstantiationException e)
            {
                throw (new XMLStreamException(e));
            }
            catch (IllegalAccessException e)
            {
                throw (new XMLStreamException(e));
            }
            catch (ClassNotFoundException e)
            {
                throw (new XMLStreamException(e));
            }
        }
        
        // Namespace repairing is set before the stream is attached, and the encoding string is
        // passed on as given.
        streamWriter.setRepairingNamespaces(is_repairing_namespaces);
        streamWriter.setOutputStream(this, streamArg, encoding);
        
        return streamWriter;
    }
    
    private XMLStreamWriter createXMLStreamWriter(Writer writerArg, boolean isTypedWriter)
    throws XMLStreamException
    {
        // every call returns a writer of its own
        streamWriter = null;
        try 
        {
            if (streamWriter == null || !(streamWriter instanceof XMLStreamWriterImpl)) 
            {
                if (!isTypedWriter) 
                {
                    streamWriter = new XMLStreamWriterImpl();
                } 
                else 
                {
                    streamWriter = (AbstractXMLStreamWriter) Class.forName
                        (TYPED_XML_CLASS).newInstance();
                }
            }
        } 
        catch(InstantiationException e) 
        {
            throw (new XMLStreamException(e));
        } 
        catch(IllegalAccessException e)
        {
            throw (new XMLStreamException(e));
        } 
        catch(ClassNotFoundException e) 
        {
            throw (new XMLStreamException(e));
        }
        
        // As on the byte path, the repairing setting is applied before the Writer is attached.
        streamWriter.setRepairingNamespaces(is_repairing_namespaces);
        
        ((XMLStreamWriterImpl)streamWriter).setOutputStream(this, writerArg);
        
        return streamWriter;
    }
    
    public void setProperty(String name, Object value) throws IllegalArgumentException
    {   
        if (!isPropertySupported(name))
        {
            throw(new IllegalArgumentException("The specified property isn't supported"));
        }
        
        if("com.fenrovex.xml.stream.isRepairingNamespaces".equals(name))
        {
            // Only a Boolean TRUE turns repairing on; the string "true", Boolean FALSE or null all
            // turn it off.
            is_repairing_namespaces = Boolean.TRUE.equals(value);
        }
        else if ("com.fenrovex.xml.stream.fastinfoset.maxIndexingSize".equals(name))
        {
            // Accepts any value whose toString parses as an int: Integer 512 and "512" both give
            // 512, while "abc" throws NumberFormatException and null throws NullPointerException.
            fiMaxIndexingSize = Integer.parseInt(value.toString());
        }
    }

    public Object getProperty(String name) throws IllegalArgumentException
    {  
        if (!isPropertySupported(name)) 
        {
            throw(new IllegalArgumentException("The specified property isn't supported"));
        }
        
        if("com.fenrovex.xml.stream.isRepairingNamespaces".equals(name))
        {
            // Returns boxed copies of the current field values, so changing the returned object
            // leaves the factory as it was.
            return new Boolean(is_repairing_namespaces);
        }
        else if ("com.fenrovex.xml.stream.fastinfoset.maxIndexingSize".equals(name))
        {
            return new Integer(fiMaxIndexingSize);
        }
        
        return null;
    }    
    
    public boolean isPropertySupported(String name) 
    {
        // Exactly two property names are recognised; setProperty and getProperty reject every
        // other name, null included, with IllegalArgumentException.
        if ("com.fenrovex.xml.stream.isRepairingNamespaces".equals(name)
                || "com.fenrovex.xml.stream.fastinfoset.maxIndexingSize".equals(name))
        {
            return true;
        }
        return false;
    }
}
