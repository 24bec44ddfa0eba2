/*
 * Parses an HTTP response from a byte stream into a status line, a header map and a content byte
 * array, all inside the constructor, so the getters only read stored results. The constructor
 * reads CR/LF-terminated lines through readLine until a blank line, passes each header line to
 * parseHeader, then hands the rest of the stream to parseContent, which sizes the body by the
 * Content-Length header when one is present. readLine may read one byte past a line ending and
 * park it in lookahead, and the next readLine or parseContent must use that byte first, so these
 * calls have to run in this order.
 */
package com.pelsavia.common.util;

import java.nio.charset.StandardCharsets;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A quick hack at an HttpParser. This parses the HTTP response data header
 * and content.
 */
public class HttpParser
{
    public HttpParser(InputStream is) throws IOException, ParseException {
        BufferedInputStream bis = new BufferedInputStream(is);

        // read headers
        statusLine = readLine(bis);
        if (statusLine == null)  throw(new ParseException("Http status line not found", 1));

        String line = readLine(bis);
        int lineNo = 2;
        // Stops at the first empty line, which separates headers from content, or at end of
        // stream, where readLine returns null.
        while ((line != null) && (line.length() > 0)) {
            parseHeader(line, lineNo++);
            line = readLine(bis);
        }

        // now content
        content = parseContent(bis, lineNo);
    }

    public HttpParser(String s) throws IOException, ParseException {
        // The text is encoded as UTF-8 before parsing, so the stored content bytes are its UTF-8
        // form.
        this(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8)));
    }

    public String getStatusLine() {
        return statusLine;
    }

    /**
     * Return the first header with the specified key.
     */
    public String getHeader(String key) {
        // A value is a String for a header seen once and a List once the header repeats; the
        // case-insensitive map lets "content-length" find "Content-Length".
        Object value = headers.get(key);

        if (value == null)
            return null;
        else if (value instanceof List)
            return (String) ((List) value).get(0);
        else
            return (String) value;
    }

    /**
     * Return all headers with the specified key.
     */
    public String[] getHeaders(String key) {
        Object value = headers.get(key);

        if (value == null)
            return new String[0];
        else if (value instanceof List)
            return (String[]) ((List) value).toArray(new String[((List) value).size()]);
        else
            return new String[] {(String) value};
    }

    /**
     * Return names of all headers in this response.
     */
    public String[] getHeaderNames() {
        Set<String> keys = headers.keySet();
        return keys.toArray(new String[keys.size()]);
    }

    /**
     * Return the length of the response content.
     */
    public int getContentLength() {
        if (content == null) return 0;
        return content.length;
    }

    /**
     * Return the response content as a byte array.
     */
    public byte[] getContent() {
        // The stored array itself is returned, so writes to it change what later calls see.
        if (content == null)
            return new byte[0];
        else
            return content;
    }

    /**
     * Return a substring of the response content byte array.
     */
    public byte[] getContent(int offset, int length) {
        int cLen = getContentLength();
        // Offset 2 with length 3 on 4 bytes of content gives 5 > 4 and is rejected.
        if (offset < 0 || offset + length > cLen)
            throw new ArrayIndexOutOfBoundsException(
                "offset=" + offset + ", length=" + length +
                "       content size = " + cLen);

        byte[] b = new byte[length];
        System.arraycopy(content, offset, b, 0, length);
        return b;
    }

    private String readLine(InputStream is) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int i;
        // A byte held back by the previous call is the first byte of this line.
        if (lookahead != null) {
            i = lookahead.byteValue();
            lookahead = null;
        } else {
            i = is.read();
        }
        // Either CR or LF ends a line, so "\r\n", a lone "\n" and a lone "\r" all work as
        // terminators.
        while ((i >= 0) && (i != '\n') && (i != '\r')) {
            baos.write((byte) i);
            i = is.read();
        }

        if (i >= 0) {

            // look for "\r\n"
            int oldi = i;
            // One more byte is read so the LF of "\r\n" is swallowed; any other byte, or a
            // repeated terminator as in "\n\n", goes to lookahead to start the next line. For "A:
            // b\n\nX" the header call keeps the second "\n", the next call returns "" for it and
            // keeps "X" for the content.
            i = is.read();
            if (i >= 0) {
                if (oldi == i || i != '\n') {
                    // keep the char for the next read
                    lookahead = (byte) i;
                }
            }
        }

        // null marks end of stream only when no byte was gathered; an empty line followed by more
        // data yields "".
        if (baos.size() <= 0 && i < 0) {
            return null;
        }

        // Bytes are decoded with the platform default charset.
        return new String(baos.toByteArray());
    }

    private void parseHeader(String line, int lineNo) throws ParseException {
        int colonPos = line.indexOf(':');
        if (colonPos < 0)
            throw(new ParseException("Header line has no colon separator", lineNo));

        String key = line.substring(0, colonPos).trim();
        // Only the first colon splits, so "Host: a:80" gives key "Host" and value "a:80"; both
        // sides are trimmed.
        String value = line.substring(colonPos + 1).trim();

        // Keys are case-insensitive in the TreeMap, as HTTP header names are.
        Object prevValue = headers.get(key);
        if (prevValue == null) {
            headers.put(key, value);
        } else if (prevValue instanceof List) {
            ((List) prevValue).add(value);
        } else {
            // On the second occurrence the single String is replaced by a list holding both values
            // in arrival order.
            List<Object> l = new ArrayList<>();
            l.add(prevValue);
            l.add(value);
            headers.put(key, l);
        }
    }

    private byte[] parseContent(InputStream is, int lineNo)
        throws IOException, ParseException
    {
        // see if we have a Content-Length header
        String cl = getHeader("Content-Length");
        // -1 means no known length, so the body runs to end of stream; a negative header value
        // parses and is handled the same way.
        int contentLength = -1;
        if (cl != null) {
            try {
                contentLength = Integer.parseInt(cl);
            } catch (NumberFormatException nfe) {
                ParseException pe = new ParseException("Content-Length was invalid", lineNo);
                pe.initCause(nfe);
                throw(pe);
            }
        }

		// read content
        byte[] customContent;
		if (contentLength >= 0) {
			customContent = new byte[contentLength];
			// The byte held in lookahead after the blank line is the first content byte, so it
			// fills index 0 and only contentLength - 1 more are read; with a length of 0 it is
			// dropped.
			if (lookahead != null && contentLength > 0) {
				byte[] lookaheadBytes = new byte[] {lookahead};
				System.arraycopy(lookaheadBytes, 0, customContent, 0,
						lookaheadBytes.length);
				readFully(is, customContent, lookaheadBytes.length,
						contentLength - lookaheadBytes.length);
			} else {
				readFully(is, customContent, 0, customContent.length);
			}
		} else {
			// no Content-Length header, keep reading until no more data
			if (lookahead != null) {
				customContent = new byte[] {lookahead};
			} else {
				customContent = new byte[0];
			}
			// Each block read is appended by copying everything into a new, longer array, until
			// read returns -1.
			byte[] block = new byte[1024];
			int blockLen = is.read(block);
			while (blockLen >= 0) {
				byte[] newCustomContent = new byte[customContent.length
						+ blockLen];
				System.arraycopy(customContent, 0, newCustomContent,
						0, customContent.length);
				System.arraycopy(block, 0, newCustomContent,
						customContent.length, blockLen);
				customContent = newCustomContent;

				blockLen = is.read(block);
			}
		}
		return customContent;
    }

    private void readFully(InputStream is, byte[] buffer, int offset, int length) throws IOException {
        // read may return fewer bytes than asked, so the loop repeats until length reaches 0; end
        // of stream before that throws EOFException.
        while (length > 0)
        {
            int read = is.read(buffer, offset, length);
            if (read < 0)
                throw new EOFException("Content ended before Content-Length bytes were read");
            offset += read;
            length -= read;
        }
    }
        
    
    // data
    Map<String, Object> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    String statusLine;
    byte[] content = null;
    /**
     * Holds one byte read past a line ending that the next readLine or parseContent must consume.
     */
    Byte lookahead = null;
}
