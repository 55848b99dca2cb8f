/*
 * Builds a DetuVr scene XML string by filling one of three templates with a preview URL, an image
 * type and an image URL, or takes raw XML, a remote XML URL or a ready config from the caller. The
 * Set* builders and setXmlContent all overwrite the same xmlstring, so the last such call wins.
 * ParserManagerData later parses with a SceneConfigParser rooted at basePath and passes the result
 * to the callback. While xmlstring is non-empty, any URL or config set later is ignored.
 */
package com.player.panoplayer;

import android.text.TextUtils;

import com.player.config.DetuVrConfig;
import com.player.config2.ImageConfig;
import com.player.config2.PreviewConfig;
import com.player.core.UrlLoader;
import com.player.parser.SceneConfigParser;

/**
 * Holds one scene source for the parser: inline XML, a remote XML URL, or a ready DetuVrConfig.
 * ParserManagerData tries them in that order.
 */
public class PanoPlayerUrl {
	/**
	 * Root passed to SceneConfigParser.init; set it before ParserManagerData, because the parser
	 * is built only at that point.
	 */
	public String basePath;
	private DetuVrConfig managerData;
	private String xmlstring;
	/**
	 * Starts empty so TextUtils.isEmpty skips the URL branch until setXmlUrl is called.
	 */
	private String xmlurl="";
	private String xmltemplate="";
	private String PanoPlayer_360="";
	private String PanoPlayer_360Wangle="";
  public static class PanoPlayerParserCallBack{
	  public void Success(DetuVrConfig data){};
  };
  public PanoPlayerUrl(){

	  // Each template has three %s slots, filled in this order: preview url, image type, image
	  // url.
	  xmltemplate+="<DetuVr>";
	  xmltemplate+="   <settings init=\"pano1\" initmode=\"default\"  enablevr=\"false\"  title=\"\"/>";
	  xmltemplate+="   <scenes>";
	  xmltemplate+="   \t<scene name=\"pano1\"  title=\"\"   thumburl=\"\"   >";
	  xmltemplate+="        <preview url=\"%s\" type=\"CUBESTRIP\" />";
	  xmltemplate+="        <image type=\"%s\" url=\"%s\" >";
	  xmltemplate+="        </image> ";
	  xmltemplate+="   \t</scene>";
	  xmltemplate+="   </scenes>";
	  xmltemplate+="</DetuVr>";
	  // Differs from the standard template by adding rz/ry -90, device 360 and a fisheye view with
	  // hlookat limited to -170..-10 and vlookat to -50..50.
	  PanoPlayer_360="<DetuVr> <settings init=\"pano1\" initmode=\"default\" enablevr=\"false\"  title=\"\" />"+"<scenes>\t<scene name=\"pano1\""+ "  title=\"\"" +" thumburl=\"\"   ><preview url=\"%s\" type=\"CUBESTRIP\" />" +"<image type=\"%s\" url=\"%s\" rz=\"-90\" ry=\"-90\" device=\"360\" /><view hlookat=\"-90\" hlookatmin=\"-170\" hlookatmax=\"-10\" vlookat=\"0\" vlookatmin=\"-50\" vlookatmax=\"50\" fov=\"65\" fovmin=\"20\" defovmax=\"95\" gyroEnable=\"false\" viewmode=\"fisheye\" /> </scene></scenes></DetuVr>";
	  // Leaves the preview type empty and adds fixed a, b, c, d attributes to the image element.
	  PanoPlayer_360Wangle="<DetuVr> <settings init=\"pano1\" initmode=\"default\" enablevr=\"false\"  title=\"\"/><scenes><scene name=\"pano1\"  title=\""+
			  "\" "+
			  "   thumburl=\"\"   ><preview url=\"%s\" type=\"\" /><image type=\"%s\" url=\"%s\" a=\"0.0250\" b = \"0.0\" c = \"-0.195\" d = \"1.1\" ></image> </scene></scenes></DetuVr>";
  }

	public void setBasePath(String basePath){
		this.basePath=basePath;
	}

  /**
   * The filter argument becomes the preview URL, not a filter on the image.
   */
  public void SetCubeUrlImage(String urlimage, String filter) {
	  ImageConfig imgcon=new ImageConfig();
	  imgcon.url=urlimage;
	  imgcon.type="cube";
	  PreviewConfig prv=new PreviewConfig();
	  prv.url=filter;
	  buildStandardXml(imgcon, prv);
  }

  public void SetSphereUrlImage(String urlimage, String filter) {
	  ImageConfig imgcon=new ImageConfig();
	  imgcon.url=urlimage;
	  imgcon.type="sphere";
	  PreviewConfig prv=new PreviewConfig();
	  prv.url=filter;
	  buildStandardXml(imgcon, prv);
  }

	/**
	 * The preview URL is always empty, so the preview element gets url="".
	 */
	public void SetWImageUrl(String urlimage) {
		ImageConfig imgcon=new ImageConfig();
		imgcon.url=urlimage;
		imgcon.type="wangle";
		PreviewConfig prv=new PreviewConfig();
		prv.url="";
		buildWangleXml(imgcon, prv);
	}


public void SetWVideoUrl(String urlimage) {
		ImageConfig imgcon=new ImageConfig();
		imgcon.url=urlimage;
		imgcon.type="wvideo";
		PreviewConfig prv=new PreviewConfig();
		prv.url="";
		buildWangleXml(imgcon, prv);
	}
  public void SetVideoUrlImage(String urlimage, String filter) {
	  ImageConfig imgcon=new ImageConfig();
	  imgcon.url=urlimage;
	  imgcon.type="video";
	  PreviewConfig prv=new PreviewConfig();
	  prv.url=filter;
	  buildStandardXml(imgcon, prv);
  }
	/**
	 * Uses type "video" like SetVideoUrlImage, but in the 360 template with no preview.
	 */
	public void Set360VideoUrl(String urlimage) {
		ImageConfig imgcon=new ImageConfig();
		imgcon.url=urlimage;
		imgcon.type="video";
		PreviewConfig prv=new PreviewConfig();
		prv.url="";
		build360Xml(imgcon, prv);
	}
  public void Set360ImageUrl(String urlimage) {
	  ImageConfig imgcon=new ImageConfig();
	  imgcon.url=urlimage;
	  imgcon.type="sphere";
	  PreviewConfig prv=new PreviewConfig();
	  prv.url="";
	  build360Xml(imgcon, prv);
  }

	private void build360Xml(ImageConfig imgcon, PreviewConfig prv) {
		// Argument order must match the template's %s order: preview, type, url.
		xmlstring=String.format(PanoPlayer_360, prv.url,imgcon.type,imgcon.url);
	}
  private void buildStandardXml(ImageConfig imgcon, PreviewConfig prv) {
	  xmlstring=String.format(xmltemplate, prv.url,imgcon.type,imgcon.url);
  }
	private void buildWangleXml(ImageConfig imgcon, PreviewConfig prv) {
		xmlstring=String.format(PanoPlayer_360Wangle, prv.url,imgcon.type,imgcon.url);
	}
  public void setXmlContent(String xmlcontent){
	  this.xmlstring=xmlcontent;
  }

  public void setXmlUrl(String xmlurl){
	  this.xmlurl=xmlurl;
  }
 public  void setManagerData(DetuVrConfig data){
	 managerData=data;
 }
  /**
   * The callback runs before return for inline XML, config or nothing set, and later from
   * UrlLoader for a URL; it receives null when no source was set.
   */
  public void ParserManagerData(final PanoPlayerParserCallBack back){
	  if(!TextUtils.isEmpty(xmlstring)) {
		  SceneConfigParser parser=new SceneConfigParser();
		  parser.init(basePath);
		  DetuVrConfig data=parser.parseConfig(xmlstring);

		  back.Success(data);
	  }else if(!TextUtils.isEmpty(xmlurl)){
		  // The string handed back by the loader is parsed directly as XML content.
		  UrlLoader.loadAsync(xmlurl, new UrlLoader.ResultCallback() {
			  @Override
			  public void Success(String configUri) {
				  SceneConfigParser parser=new SceneConfigParser();
				  parser.init(basePath);
					DetuVrConfig data=parser.parseConfig(configUri);
				  back.Success(data);
			  }
		  });
	  }else if(managerData!=null){
		  back.Success(managerData);
	  }else{
		  back.Success(null);
	  }
  }

	public static final String filterUrl(String url, String basePath) {

		if(url.startsWith("/")||url.startsWith("\\")){
			return basePath+url;
		}else{
			return url;
		}
	}
}
