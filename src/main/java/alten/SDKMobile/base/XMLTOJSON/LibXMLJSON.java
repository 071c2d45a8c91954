package alten.SDKMobile.base.XMLTOJSON;

public class LibXMLJSON
{
	 static {
         System.loadLibrary("xml2json");   
     }
	
	
	
	 /**
 	  * a native method that returns the xml passed as json format
 	  * 
 	  * @param xml
 	  *            is <code>String</code> representing the xml
 	  * @return a <code>String</code> corresponding to the xml in json format
 	  */
 	public static native String xml2json(String xml);

}
