/*
 * Unchecked error that carries an optional message and an optional wrapped Exception, each kept in
 * its own field and returned by its own getter.
 */
package com.fenrovex.xml.stream;

/**
 * Indicates a configuration error in an XML stream factory
 */

public class FactoryConfigurationError extends Error
{

  private Exception e;
  private String message;

  public FactoryConfigurationError()
  {
  }
  
  public FactoryConfigurationError(Exception e)
  {
    this.e = e;
  }

  public FactoryConfigurationError(Exception e, String msg)
  {
    super(msg);
    this.e = e;
    this.message = msg;
  }

  public FactoryConfigurationError(String msg)
  {
    super(msg);
    this.message = msg;
  }

  public FactoryConfigurationError(String msg, Exception e)
  {
    super(msg);
    this.message = msg;
    this.e = e;
  }

  
  public Exception getException()
  {
    return e;
  }

  
  /**
   * Returns this class's own message field rather than Throwable's, so it is null after the
   * no-argument or the Exception-only constructor.
   */
  public String getMessage()
  {
    return message;
  }

}
