/*
 * Holds one post image as a small-photo address, a large-photo address and a size string, all
 * defaulting to "".
 */
package buildjob.net.bbs.bean;

import java.io.Serializable;

public class ZhiyouPostUrl implements Serializable
{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * The accessors are named getSmallPhoto and setSmallPhoto, but Java serialization records the
     * field name samllPhoto.
     */
    private String samllPhoto = "";// 小图
    
    private String bigPhoto = "";// 大图
    
    private String size = "";
    
    public String getSmallPhoto()
    {
        return samllPhoto;
    }
    
    public void setSmallPhoto(String samllPhoto)
    {
        this.samllPhoto = samllPhoto;
    }
    
    public String getBigPhoto()
    {
        return bigPhoto;
    }
    
    public void setBigPhoto(String bigPhoto)
    {
        this.bigPhoto = bigPhoto;
    }
    
    public String getSize()
    {
        return size;
    }
    
    public void setSize(String size)
    {
        this.size = size;
    }
}
