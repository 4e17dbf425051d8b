package com.fenrovex.net.httpClient;

/**
 * Marks the classes that deal with HTTP status codes.
 */
public interface HttpStatus
{
}
