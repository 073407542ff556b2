/*
 * Parses a demand IQ from the XML pull stream into a DemandIQ. It reads the id and action
 * attributes of the demand element and the text of its userId and mid children; elements with any
 * other name are passed over.
 */
package com.mellalix.didi.business.xmpp;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DemandIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {

        DemandIQ demandIQ = new DemandIQ();
        int eventType = parser.getEventType();
        // Walks events from the parser's current one until the end tag of demand.
        while (true) {
            String name = parser.getName();
            if(eventType == XmlPullParser.START_TAG) {
                if (name.equals("demand")) {
                    demandIQ.setDemandId(parser.getAttributeValue("", "id"));
                    // An unrecognised action value leaves the action null, as
                    // DemandAction.fromValue returns null for it.
                    demandIQ.setAction(DemandIQ.DemandAction.fromValue(parser.getAttributeValue("", "action")));

                }

                if (name.equals("userId")) {
                    // nextText moves the parser to the child's end tag, so the next step of the
                    // loop continues after that element.
                    demandIQ.setUserId(parser.nextText());
                }

                if (name.equals("mid")) {
                    demandIQ.setMid(parser.nextText());
                }

            } else if (eventType == XmlPullParser.END_TAG) {
                if ("demand".equals(name)) {
                    break;
                }
            }

            eventType = parser.next();
        }

        return demandIQ;
    }
}
