package com.soldator.util;

import com.soldator.appserver.persistence.NNMiIntegrationVO;

/**
 * NNMi Integration utilities
 *
 */
public class NnmiIntegrationUtil {
    /**
     * Hide constructor
     */
    private NnmiIntegrationUtil() {
        super();
    }
    
    public static NnmiIntegrationUtil getInstance() {
        return new NnmiIntegrationUtil();
    }
    
    /**
     * Create the NNMi cross launch URL, without the specific part of the url
     * 
     * @param nivo The NNMiIntegrationVO
     * @return The base NNMi cross launch url
     */
    public String createNnmiCrossLaunchBaseUrl(NNMiIntegrationVO nivo) {
        String protocol = convertBooleanToHttpProtocol(nivo.getIsUsingSsl());
        String hostname = nivo.getNNMiHostName();
        int port = nivo.getNNMiPort();
        
        String root = protocol + "://" + hostname + ":" + port;
        return root;
    } // End createNnmiCrossLaunchBaseUrl

    /**
     * Create the NNMi cross launch URL to launch by the hostname
     * 
     * @param nivo The NNMi integration vo
     * @return The constructed URL
     */
    public String createNnmiHostnameCrossLaunchUrl(NNMiIntegrationVO nivo) {
        String urlRoot = createNnmiCrossLaunchBaseUrl(nivo);
        String url = urlRoot + "/nnm/main";
        return url;
    } // End createNnmiHostnameCrossLaunchUrl

    /**
     * Create the NNMi cross launch url to launch the specific NNMi node from
     * 
     * @param nivo The NNMi integration vo
     * @param nodeUUIDStr The UUID of the node
     * @return The constructed URL
     */
    public String createNnmiNodeCrossLaunchUrl(NNMiIntegrationVO nivo, String nodeUUIDStr) {
        String urlRoot = createNnmiCrossLaunchBaseUrl(nivo);
        String url = urlRoot + "/nnm/launch?cmd=showForm&objtype=Node&objuuid=" + nodeUUIDStr;
        return url;
    } // End createNnmiNodeCrossLaunchurl

    /**
     * Convert a boolean to an http protocol (http or https) depending on the boolean value
     * 
     * @param flag True/false
     * @return For true, https returned.  For false, http returned
     */
    public String convertBooleanToHttpProtocol(boolean flag) {
        if (flag) {
            return "https";
        } else {
            return "http";
        }
    } // end convertBooleanToHttpProtocol

    /**
     * Convert a boolean to a localized Yes/No depending on the boolean value
     * 
     * @param flag True/false
     * @return For true, Yes returned.  For false, No returned.
     */
    public String convertBooleanToYesNo(boolean flag) {
        String value = "";
        
        if (flag) {
            value = "Yes";
        } else {
            value = "No";
        }
        
        return Message.get("html/label/" + value);
    } // end convertBooleanToYesNo

}
