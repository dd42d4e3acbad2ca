/* Stands in for OpenXES, which no package registry reached here serves: only the members this project calls. */
package org.deckfour.xes.in;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.SAXParserFactory;

import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XLog;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.deckfour.xes.model.impl.XAttributeMapImpl;
import org.deckfour.xes.model.impl.XAttributeTimestampImpl;
import org.deckfour.xes.model.impl.XEventImpl;
import org.deckfour.xes.model.impl.XLogImpl;
import org.deckfour.xes.model.impl.XTraceImpl;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads XES files: logs, traces, events and their string, date, int, float, boolean and id
 * attributes. Dates become timestamps, the others literals. Extensions, globals, classifiers
 * and nested attributes are skipped.
 */
public class XesXmlParser {
    private static final List<String> TYPES = Arrays.asList("string", "date", "int", "float", "boolean", "id");

    /**
     * @param is the XES document
     * @return the logs it holds
     * @throws Exception when the document can't be read
     */
    public List<XLog> parse(InputStream is) throws Exception {
        final List<XLog> logs = new ArrayList<XLog>();
        final DatatypeFactory dates = DatatypeFactory.newInstance();
        SAXParserFactory.newInstance().newSAXParser().parse(is, new DefaultHandler() {
            private XAttributeMap attributes;
            private XTrace trace;
            private int skipped; // depth inside an element whose content is not read

            @Override
            public void startElement(String uri, String localName, String name, Attributes atts) {
                if (skipped > 0) {
                    skipped++;
                } else if (name.equals("log")) {
                    logs.add(new XLogImpl(attributes = new XAttributeMapImpl()));
                } else if (name.equals("trace")) {
                    logs.get(logs.size() - 1).add(trace = new XTraceImpl(attributes = new XAttributeMapImpl()));
                } else if (name.equals("event")) {
                    trace.add(new XEventImpl(attributes = new XAttributeMapImpl()));
                } else {
                    String key = atts.getValue("key"), value = atts.getValue("value");
                    if (name.equals("date")) {
                        attributes.put(key, new XAttributeTimestampImpl(key,
                                dates.newXMLGregorianCalendar(value).toGregorianCalendar().getTimeInMillis()));
                    } else if (TYPES.contains(name)) {
                        attributes.put(key, new XAttributeLiteralImpl(key, value));
                    }
                    skipped = 1;
                }
            }

            @Override
            public void endElement(String uri, String localName, String name) {
                if (skipped > 0) {
                    skipped--;
                } else if (name.equals("event")) {
                    attributes = trace.getAttributes();
                } else if (name.equals("trace")) {
                    attributes = logs.get(logs.size() - 1).getAttributes();
                }
            }
        });
        return logs;
    }
}
