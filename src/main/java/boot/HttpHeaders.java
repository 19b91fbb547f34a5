/*
 * Keeps headers as parallel name and value lists sharing indexes; re-adding a name removes its old
 * pair and appends the new one at the end.
 */
package boot;

import java.util.ArrayList;

public final class HttpHeaders {
    ArrayList names;
    ArrayList values;

    public HttpHeaders(){
        names = new ArrayList();
        values = new ArrayList();
    }

    public final int addHeader(String name, String value) {
        DebugTrace.logAt(new StringBuffer().append("Adding header ").append(name).append("=").append(value).toString(), 400);
        if(names.contains(name)){
            int idx;
            if((idx = names.indexOf(name)) > -1){
                names.remove(idx);
                values.remove(idx);
            }
        }
        names.add(name);
        values.add(value);
        // Returns the count after adding, so re-adding one of three existing names still gives 3.
        return values.size();
    }
}
