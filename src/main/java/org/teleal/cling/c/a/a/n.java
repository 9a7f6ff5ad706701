package org.teleal.cling.c.a.a;

/**
 * Helpers for the play-list (queue) XML that is sent to the device.
 */
public class n {

    /** Text put into the queue XML. */
    public static class a {
        /**
         * Escapes text for an XML element or attribute: &amp;, &lt;, &gt;, &quot; and &apos;. Null
         * gives "".
         */
        public static String b(String text) {
            if (text == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder(text.length() + 16);
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                switch (ch) {
                    case '&':
                        sb.append("&amp;");
                        break;
                    case '<':
                        sb.append("&lt;");
                        break;
                    case '>':
                        sb.append("&gt;");
                        break;
                    case '"':
                        sb.append("&quot;");
                        break;
                    case '\'':
                        sb.append("&apos;");
                        break;
                    default:
                        sb.append(ch);
                }
            }
            return sb.toString();
        }
    }
}
