/*
 * Splits a flat comment log of the form "[date] [user] comment [date] [user] comment" into
 * Observation objects, reading backwards from each "] " that starts a comment.
 */
package observations;

import com.renvatro.android.smartpanicsNG.domain.awcc.Observation;

import java.util.ArrayList;
import java.util.List;

public class ObservationParser {

 
    
    public static List<Observation> parse(String comments){
    	List<Observation> observations = new ArrayList<Observation>();
  	
    	// [fecha] [usuario] comentario [fecha] [usuario] comentario
    	Observation ob = new Observation();
    	
    	for (int i=0 ; i<comments.length() ; i++){
    		// A match is a ']' followed by a space and a non-'[' character, which marks the end of
    		// the user bracket. Example: in "[d] [u] hi" it fires at index 6, so the comment is
    		// 8..10 "hi", the user is 5..6 "u" and the date is 1..2 "d".
    		if(comments.charAt(i)==']' && comments.charAt(i+1)==' ' && comments.charAt(i+2)!='['){
    			int comentarioFin=comments.length();
    			int ini = i+2;
    			for(int j=ini ; j < comments.length() ;  j++){
    				if(comments.charAt(j)=='['){
    					// Ends at j-1 to drop the space before the next '['; with no later '[' the
    					// comment runs to the end.
    					comentarioFin=j-1;
    					break;
    				}
    			}
    			ob.setComentario(comments.substring(ini,comentarioFin));

    			int j=i-1;
    			while(comments.charAt(j)!= '['){
    				j--;
    			}
    			int userIni=j+1;
    			int userFin=i;
    			ob.setUsuario(comments.substring(userIni, userFin));
    			
    			// Starts two characters before the user's '[' to skip "] " and land inside the
    			// date bracket.
    			int finFecha=j-2;
    			int iniFecha=j-2;
    			while(comments.charAt(iniFecha)!='['){
    				iniFecha--;
    			}
    			ob.setFecha(comments.substring((iniFecha +1), finFecha));
    			
    			// si encontramos algo guardamos la nueva observacion
    			observations.add(ob);
    			ob = new Observation();
    		}
    	}
       return observations ;
    }
      
}
