/*
 * Reads the asset sql.xml into a string, parses it as XML and collects the text of the first Sql
 * element inside each Table element, in document order, into a list that getQueries returns.
 * Loading happens once, in the constructor.
 */
package app.cache;

import android.content.res.AssetManager;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SqlQueryLoader{

    private List<String> queries = new ArrayList<String>();

    public SqlQueryLoader(){
        loadQueries();
    }

    /**
     * Any failure, such as a missing asset, malformed XML or a Table without an Sql element, is
     * swallowed and leaves the queries collected before it; if the third Table lacks Sql, the list
     * holds the first two.
     */
    private void loadQueries(){
        try {
            AssetManager am = RenvaTroApplication.getInstance().getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(am.open("sql.xml")));
            String content = "";
            String line = "";
            while((line = reader.readLine()) != null){
                // Lines are joined with a line break, so a statement split across lines keeps its
                // parts apart.
                content += line + "\n";
            }
            reader.close();
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            InputSource source = new InputSource();
            source.setCharacterStream( new StringReader( content ) );
            Document document = documentBuilder.parse( source );
            document.getDocumentElement().normalize();
            NodeList nodeList = document.getElementsByTagName("Table");
            for(int i = 0; i < nodeList.getLength(); i++){
                Element element = (Element) nodeList.item(i);
                Node sqlNode = element.getElementsByTagName("Sql").item(0).getFirstChild();
                // An empty Sql element has no child node and is skipped.
                if(sqlNode != null){
                    queries.add(sqlNode.getNodeValue());
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the field itself rather than a copy, so callers share this loader's list.
     */
    public List<String> getQueries(){
        return this.queries;
    }

}
