package sage.model.loader;

import java.util.Stack;

import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Base of the XML model parsers: keeps the stack of open elements, so that each end element can
 * be checked against its start, and reads attributes, failing with the element's line when one
 * is missing or malformed.
 */
public class SAGEXMLParser
{
	/** The start elements not yet closed, innermost on top. */
	protected Stack<StartElement> stack = new Stack<StartElement>();

	/**
	 * Warnings about skipped input stay off unless setVerbose(true) is called.
	 */
	private boolean verbose = false;

	/** Records an opened element. */
	protected void push(StartElement element)
	{
		stack.push(element);
	}

	/**
	 * Closes the innermost open element.
	 * @param event an end element, which must match the innermost open element
	 * @throws XMLParserException if no element is open or the names differ
	 */
	protected void pop(XMLEvent event) throws XMLParserException
	{
		// Only local names are compared, so namespace prefixes are not checked.
		if (stack.isEmpty() || !getElementName(stack.peek()).equals(getElementName(event)))
			throw new XMLParserException("Error: Unmatched end element ", event);
		stack.pop();
	}

	/**
	 * @return the local name of a start or end element, or null for any other event
	 */
	protected String getElementName(XMLEvent event)
	{
		if (event.isStartElement())
			return event.asStartElement().getName().getLocalPart();
		if (event.isEndElement())
			return event.asEndElement().getName().getLocalPart();
		return null;
	}

	/**
	 * @throws XMLParserException if the element has no such attribute
	 */
	protected String getAttributeValue(StartElement element, String name) throws XMLParserException
	{
		// The name is looked up with no namespace, so an attribute in a namespace is not found.
		Attribute attribute = element.getAttributeByName(new javax.xml.namespace.QName(name));
		if (attribute == null)
			throw new XMLParserException("Error: Missing attribute '" + name + "' in ", element);
		return attribute.getValue();
	}

	/**
	 * @throws XMLParserException if the attribute is missing or not a number
	 */
	protected float getAttributeValueAsFloat(StartElement element, String name) throws XMLParserException
	{
		String value = getAttributeValue(element, name);
		try
		{
			// Float.parseFloat trims surrounding whitespace and also accepts "NaN" and "Infinity".
			return Float.parseFloat(value);
		}
		catch (NumberFormatException e)
		{
			throw new XMLParserException("Error: Attribute '" + name + "' is not a number in ", element);
		}
	}

	/**
	 * @throws XMLParserException if the attribute is missing or not an integer
	 */
	protected int getAttributeValueAsInteger(StartElement element, String name) throws XMLParserException
	{
		String value = getAttributeValue(element, name);
		try
		{
			// Integer.parseInt takes no whitespace or decimals: "2.0" fails, as do values outside
			// the int range.
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			throw new XMLParserException("Error: Attribute '" + name + "' is not an integer in ", element);
		}
	}

	public boolean isVerbose() { return verbose; }

	/** When verbose, the parsers print warnings about input they skip. */
	public void setVerbose(boolean verbose) { this.verbose = verbose; }
}
