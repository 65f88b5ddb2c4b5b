/*
 * Fetches a key over HTTP on a background task, strips whitespace from the reply, passes it
 * through DesUtils.des, parses the result as JSON and stores its "key" value in Database under
 * "cmcc_key". The outcome is only visible through that stored value.
 */
package com.lanvezo.client.model;

import android.os.Handler;
import android.util.Log;

import com.lanvezo.client.epg.GlobalVar;
import com.lanvezo.client.util.Database;
import com.lanvezo.client.util.DesUtils;
import com.lanvezo.client.util.WebTool;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class CmccKeyModel extends BaseModel
{
    /**
     * The threadId and handler go straight to runAsyncTask, which leads to asyncTaskWorking.
     */
    public void doCmccKey(int threadId, Handler handler) //请求CMCC key
    {
        runAsyncTask(threadId, handler);
    }
    
    @Override
    protected String asyncTaskWorking(String... params)
    {
        // The channel is read from GlobalVar._szChannel when the task runs.
        String szURL = "http://203.0.113.10/key/getkey.php?channelId="+GlobalVar._szChannel+"&appid=YOUR_APP_ID&nodeType=mv";
        String szReault = WebTool.get(szURL);
        // A null reply skips all later steps and leaves any stored key unchanged.
        if(szReault != null)
        {
            // strip whitespace before decrypting
            szReault = szReault.replace("\n", "");
            szReault = szReault.replace("\r", "");
            szReault = szReault.replace("\t", "");
            szReault = szReault.replace(" ", "");
            Log.e("result ---------------", szReault);
            
            szReault = DesUtils.des(szReault);
            if(szReault != null)
            {
                try
                {
                    ObjectMapper objectMapper = new ObjectMapper();
                    JsonNode root = objectMapper.readTree(szReault);
                    // findValue searches the whole tree, so a nested "key" field also matches.
                    JsonNode node = root.findValue("key");
                    if(node != null)
                    {
                        String szKey = node.getTextValue();
                        if(szKey != null)
                        {
                            // This overwrites any earlier "cmcc_key" value.
                            Database.getInstance().setDB("cmcc_key", szKey);
                        }
                    }
                } 
                catch (JsonProcessingException e) 
                {
                    // Parse errors are only printed, and nothing is stored.
                    e.printStackTrace();
                } 
                catch (IOException e) 
                {
                    e.printStackTrace();
                }
            }
        }
        // Every path returns null.
        return null;
    }
    
}
