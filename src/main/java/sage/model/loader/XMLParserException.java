package sage.model.loader;

import javax.xml.stream.events.XMLEvent;

/**
 * Thrown when an XML model file cannot be read as expected; when an XML event is at fault, the
 * message names it and its line.
 */
public class XMLParserException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XMLParserException(String message)
	{
		super(message);
	}

	/**
	 * @param message what is wrong
	 * @param event the XML event at fault; its text and line are added to the message
	 */
	public XMLParserException(String message, XMLEvent event)
	{
		// The message and the event are joined with nothing between them, so callers end their
		// message with a space.
		super(message + event + " (line " + event.getLocation().getLineNumber() + ")");
	}
}
