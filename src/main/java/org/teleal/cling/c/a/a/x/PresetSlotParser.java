/*
 * Parses the device's key-list XML into PresetSlot objects, one for each direct child of the root
 * whose name is "Key" followed by digits, in document order. Each slot starts with PresetSlot's
 * empty defaults and takes the text of the known child fields. Unknown children and non-element
 * nodes are skipped, and Radio counts as true only when its text is exactly "1".
 */
package org.teleal.cling.c.a.a.x;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the device's preset slots (its key mapping, the PlayQueue service's "QueueContext").
 */
public class PresetSlotParser {

    /**
     * The slots of a key list, {@code <KeyList><Key1><Name/><Url/><PicUrl/><Metadata/><Source/>
     * <Radio/></Key1>...</KeyList>}, in slot order.
     */
    public static List<PresetSlot> parse(String keyList) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // External entities and DTDs resolve to empty input, so a DOCTYPE reference is read as
        // nothing instead of being fetched.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        // Trimming drops leading whitespace, which would otherwise make the parse fail before the
        // XML declaration; malformed XML throws out of this method.
        Element root = builder.parse(new InputSource(new StringReader(keyList.trim()))).getDocumentElement();
        List<PresetSlot> slots = new ArrayList<>();
        for (Node key = root.getFirstChild(); key != null; key = key.getNextSibling()) {
            // Text and whitespace nodes between keys are skipped; e.g. Key1 and Key12 match, while
            // "Key" alone or "KeyList" do not.
            if (!(key instanceof Element) || !key.getNodeName().matches("Key\\d+")) {
                continue;
            }
            PresetSlot slot = new PresetSlot();
            for (Node field = key.getFirstChild(); field != null; field = field.getNextSibling()) {
                // If a field appears twice in one key, the later value overwrites the earlier one.
                String value = field.getTextContent();
                switch (field.getNodeName()) {
                    case "Name":
                        slot.name = value;
                        break;
                    case "Url":
                        slot.url = value;
                        break;
                    case "PicUrl":
                        slot.picUrl = value;
                        break;
                    case "Metadata":
                        slot.metadata = value;
                        break;
                    case "Source":
                        slot.source = value;
                        break;
                    case "Radio":
                        slot.isRadio = "1".equals(value);
                        break;
                    default:
                        break;
                }
            }
            slots.add(slot);
        }
        return slots;
    }
}
