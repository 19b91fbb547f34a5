/*
 * A node of a parsed markup tree holding a tag name, string attributes, text and an untyped list
 * of child nodes. findChild returns the first direct child whose tag name matches, or null.
 * toString gives a one-line dump for logging.
 */
package boot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public final class TagNode {
    public String tagName;
    public HashMap<String, String> attributes;
    LinkedList children;
    public String text;

    public TagNode(String name) {
        tagName = name;
        attributes = new HashMap<String, String>();
        children = new LinkedList();
    }

    public final TagNode findChild(String name){
        Iterator iter = children.iterator();
        TagNode retVal = null;
        while(iter.hasNext()) {
            TagNode child = (TagNode)iter.next();
            // The match is case-sensitive and looks only at direct children, not at deeper
            // descendants.
            if( child.tagName.equals(name)  ){
                retVal = child;
                break;
            }
        }
        return retVal;
    }

    public final String toString(){
        StringBuffer buff = new StringBuffer();
        buff.append(" Tag:"+tagName);
        buff.append(" Text:"+text);
        Set<String> keySet = attributes.keySet();
        // Attributes appear in HashMap iteration order, not necessarily in insertion order.
        for(String name : keySet ){
            buff.append(" **Name:"+name);
            buff.append(" Value:"+attributes.get(name));
            buff.append("** ");
        }
        return buff.toString();
    }
}
