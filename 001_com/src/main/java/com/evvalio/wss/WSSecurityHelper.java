/*
 * Parses a SOAP message string, adds a WS-Security header with the username and timestamp tokens
 * the configuration enables, and writes the document back to a string. prepareTestDocument decides
 * whether any token is enabled at all. addServerWSSecurity then walks the tokens from
 * getSortedTokens and passes each enabled one, by type, to a builder. Each builder creates a fresh
 * WSS4J header object on the same document and adds its token there. A null configuration leaves
 * the message unchanged apart from the parse and rewrite.
 */
package com.evvalio.wss;

import com.evvalio.wss.types.WSSecurityToken;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;

import org.apache.ws.security.message.WSSecHeader;
import org.apache.ws.security.message.WSSecTimestamp;
import org.apache.ws.security.message.WSSecUsernameToken;
import org.w3c.dom.Document;

public class WSSecurityHelper {


    /**
     * Adds the enabled WS Security tokens of the given configuration to the security header
     * of the SOAP document
     *
     * @param soapDocument SOAP document as a string
     * @param wss WebServiceSecurity configuration
     * @return the document as a string, including the enabled security tokens
     * @throws com.evvalio.xml.XMLException
     */
    public static String prepareTestDocument(String soapDocument, WSSecurity wss) throws XMLException {
        Document document = XMLUtil.readFromString(soapDocument);
        boolean timeStamp = (wss != null) && (wss.isTimestampUserTokenEnabled());
        boolean plainUsertoken = (wss != null) && (wss.isPlainUserTokenEnabled());
        boolean hashedUsertoken = (wss != null) && (wss.isHashedUserTokenEnabled());
        // Each flag is false when wss is null, so addServerWSSecurity, which dereferences wss, is
        // only reached with a configuration.
        boolean wssecurity = ( plainUsertoken | hashedUsertoken | timeStamp );
        if (wssecurity) {       
            document =  addServerWSSecurity(document, wss);
        }
return XMLUtil.writeToString(document, false);
    }

  private static Document addServerWSSecurity(Document document, WSSecurity wss){
     WSSecurityToken[] tokens = wss.getSortedTokens(); 
          // Walks the sorted array from its end, so the token with the highest index is added
          // first and the lowest-index token last; disabled tokens are skipped.
          for(int i=tokens.length-1;i>=0;i--){
              WSSecurityToken token = tokens[i];
              if(!token.isEnabled()){
                                continue;
              }
              switch(token.getType()){
                      case WSSecurity.WSS_USERTOKEN_TYPE_PP:
                          document = preparePlainUsertokenDocument(document,wss);          
                          break;
                      case WSSecurity.WSS_USERTOKEN_TYPE_HP:
                          document = prepareHashedUsertokenDocument(document,wss);
                          break;
                      case WSSecurity.WSS_TIMEOUT_TYPE:
                          document = prepareTimestampDocument(document,wss);
                          break;
                      default: break;
              }
          }

      return document;
  }

    private static Document prepareTimestampDocument(Document soapDocument, WSSecurity wss ) {
        WSSecTimestamp timestamp = new WSSecTimestamp();
        // The value is in seconds with or without millisecond precision, as the clients pass it.
        timestamp.setTimeToLive(wss.getWSSTimestamp());
        WSSecHeader header = new WSSecHeader();
        header.insertSecurityHeader(soapDocument);
        return timestamp.build(soapDocument, header);
    }

    private static Document preparePlainUsertokenDocument(Document soapDocument, WSSecurity wss) {
        WSSecUsernameToken username = new WSSecUsernameToken();
        // The PasswordText type puts the password into the header as written.
        username.setPasswordType("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText");
        username.setUserInfo(wss.getWSSPPUsername(),wss.getWSSPPPassword());
        WSSecHeader header = new WSSecHeader();
        header.insertSecurityHeader(soapDocument);
        return username.build(soapDocument, header);

    }

    private static Document prepareHashedUsertokenDocument(Document soapDocument, WSSecurity wss) {
        WSSecUsernameToken username = new WSSecUsernameToken();
        // The PasswordDigest type makes WSS4J send a digest built from the password, a nonce and a
        // creation time instead of the password itself.
        username.setPasswordType("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest");
        username.setUserInfo(wss.getWSSHPUsername(),wss.getWSSHPPassword());
        WSSecHeader header = new WSSecHeader();
        header.insertSecurityHeader(soapDocument);
        return username.build(soapDocument, header);
    }

}
