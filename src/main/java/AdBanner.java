/*
 * Holds the look and link settings for an applet banner, read from applet parameters, and draws
 * into an off-screen image sized to the applet. The caller builds it with the applet, then calls
 * readParameters to fill colors, borders, the click link, sound names and the off-screen bitmap,
 * then loadSounds to fetch the clips. Only after that can playSound, paintBackground and pickColor
 * use those fields. readParameters also picks adMode from the usage counters and the hour, and
 * adMode decides the status text and whether on_click is honoured. The palette, the sound switch
 * and the ad strings are static, so every instance shares them.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Random;

class AdBanner {
  /**
   * Inner drawing area left after taking borderWidth and borderHeight off both sides.
   * readParameters sets it, and leaves innerWidth 0 when the applet has no size yet.
   */
  int borderLeft, borderTop,
      innerWidth, innerHeight;
  /**
   * 0 resolves the background image and sound names against the document base. Any other value
   * uses the code base.
   */
  int baseMode;
  String backgroundParam, bgColorParam;

  static String cachedString;

  /**
   * soundMode is static, so one setSoundMode call mutes or unmutes sounds for every banner at
   * once; the value 1 mutes.
   */
  static int soundMode, counter;
  static boolean initialized;

  /**
   * Indexed from 1 to soundCount. It is created only when at least one hideSound parameter exists,
   * and stays null otherwise.
   */
  AudioClip[] sounds;
  int soundCount;
  String[] soundUrls = new String[50];      // 49 + 1 dummy
  int audioDelay = 100;

  String target;

  Applet applet;

  int spare1;
  String action = "URL";
  int usageCount;
  /**
   * Compared with usageCount in readParameters. Usage equal to maxUsage turns ads off, and usage
   * outside minUsage..maxUsage forces mode 2.
   */
  int maxUsage = 2, minUsage = 1;
  int spare2;
  String spare6;
  /**
   * Doubled each time readParameters finds a nice parameter, whatever its value.
   */
  int niceDelay = 1000;
  int spare3;
  int borderWidth, borderHeight;
  int spare4, spare5;
  String spare7;

// bitmap for off-screen drawing
  Graphics offscreenGraphics;
  Image offscreenImage;
  boolean hasBackgroundImage = false;
  Color fgColor, bgColor;
  String fgColorParam = "STATIC";

  String bgColorMode;
  Color captionColor;
  String captionColorMode = "STATIC";
  Image backgroundImage;

// this is the color palette
  static Color[] palette = new Color[13];
  Random random;
  static Date startTime = new Date();

  /**
   * 0, 1 or 2, as chosen in readParameters. Any value above 0 sets the status text, and 2 pins the
   * click link to homeUrl.
   */
  int adMode = 2;
  static String adText =
      "GO Appletown!! You will explore COOL: " +
      "Free Java applets, the best screen savers in the world, " +
      "Cool resource to build your web pages, date through the " +
      "Web, and more!! " +
      "Go http://members.isp.example/~webmaster to get them!!";

  static String homeUrl = "http://www.appletown.example";

  String adType = "evaluateShareware";
  String clickUrl;
  URL clickLink;
  String statusText;
  String adStatusText = "Go http://www.appletown.example " +
      " to get COOL shareware, applets, and more COOL stuff!!";

  MediaTracker mediaTracker;

  public AdBanner(Applet mainApplet){
    applet = mainApplet;

    // Thirteen fixed colors, refilled by every constructor. The random picks use
    // (int)(nextFloat()*12), which gives indexes 0 to 11.
    palette[0] = Color.black;
    palette[1] = Color.blue;
    palette[2] = Color.cyan;
    palette[3] = Color.darkGray;
    palette[4] = Color.gray;
    palette[5] = Color.green;
    palette[6] = Color.lightGray;
    palette[7] = Color.magenta;
    palette[8] = Color.orange;
    palette[9] = Color.pink;
    palette[10] = Color.red;
    palette[11] = Color.white;
    palette[12] = Color.yellow;
    random = new Random();
    // The seed is minutes times seconds, from 0 to 3481. For example 12:05:30 gives 150, and any
    // time exactly on a minute gives 0. Banners made in the same second therefore share one random
    // sequence.
    random.setSeed( startTime.getMinutes() * startTime.getSeconds());
  }

  public void setSoundMode(int mode) {
    soundMode = mode;
  }

  public void playSound(int which){
    // Mode 1 silences every banner, since soundMode is static.
    if ( soundMode == 1) return;

    // Valid numbers run from 1 to soundCount. With no sounds soundCount is 0, so this returns
    // before the null sounds array is read.
    if ( which > soundCount  ||  which < 1) return;             // invalid No.

    // Slots stay null until loadSounds has run, after readParameters.
    if ( sounds[which] == null){
      System.out.println("hideSound[" + which + "]=null");
      return;
    }

    sounds[which].play();
  }

  /**
   * Draws a bevelled box, width by height, with an edge edgeWidth thick at the sides and edgeHeight
   * thick at top and bottom. Type 0 lights the top-left edge white, and any other type lights it
   * dark gray.
   */
  public void drawBevel(int type, Graphics g, int width, int height, int edgeWidth, int edgeHeight){
    // Reused for all three polygons: six points for each edge band, then four for the face.
    int[] X = new int[6];
    int[] Y = new int[6];

    if (type == 0)
      g.setColor( Color.white);
    else
      g.setColor( Color.darkGray);
    // Top-left band: outer corner, down the left side, in at the bottom miter, up the inner left
    // edge, across the inner top, and out to the top-right corner.
    X[0] = 0;
    Y[0] = 0;
    X[1] = 0;
    Y[1] = height;
    X[2] = edgeWidth;
    Y[2] = height-edgeHeight;
    X[3] = edgeWidth;
    Y[3] = edgeHeight;
    X[4] = width-edgeWidth;
    Y[4] = edgeHeight;
    X[5] = width;
    Y[5] = 0;

    g.fillPolygon(X, Y, 6);

    // The outline is white for type 1, and dark gray for type 0 and for any other type.
    if (type == 1)
      g.setColor(Color.white);
    else
      g.setColor(Color.darkGray);

    g.drawPolygon(X, Y, 6);

    if (type == 0)
      g.setColor(Color.darkGray);
    else
      g.setColor(Color.white);

    // Fills from the inner corner out past the right and bottom with the shadow color. The light
    // gray fill next repaints the inside, leaving an edge-thick strip at the right and bottom.
    g.fillRect( edgeWidth, edgeHeight, width, height);

    g.setColor(Color.lightGray);

    g.fillRect(edgeWidth, edgeHeight, width - 2*edgeWidth, height - 2*edgeHeight);

    // A light gray diagonal marks the top-left miter.
    g.drawLine(0, 0, edgeWidth, edgeHeight);

    if (type == 0)
      g.setColor(Color.darkGray);
    else
      g.setColor(Color.white);

    // Bottom-right band, mirroring the first: outer bottom-right corner, along the bottom, in at
    // the miter, along the inner bottom and inner right edges, and out to the top-right corner.
    X[0] = width;
    Y[0] = height;
    X[1] = 0;
    Y[1] = height;
    X[2] = edgeWidth;
    Y[2] = height - edgeHeight;
    X[3] = width - edgeWidth;
    Y[3] = height - edgeHeight;
    X[4] = width - edgeWidth;
    Y[4] = edgeHeight;
    X[5] = width;
    Y[5] = 0;

    g.fillPolygon(X, Y, 6);
    g.drawLine(0, 0, edgeWidth, edgeHeight);

    if (type == 1)
      g.setColor(Color.darkGray);
    else
      g.setColor(Color.white);

    g.drawPolygon(X, Y, 6);

    if (type == 0)
      g.setColor(Color.white);
    else
      g.setColor(Color.darkGray);

    // A diagonal in the light color marks the bottom-right miter.
    g.drawLine(width - edgeWidth, height - edgeHeight, width, height);
    g.setColor(Color.lightGray);
    // The final light gray face covers the inner rectangle over any band fill. For width 100,
    // height 40 and edges 4 by 3, the face runs from (4,3) to (96,37).
    X[0] = edgeWidth;
    Y[0] = edgeHeight;
    X[1] = width - edgeWidth;
    Y[1] = edgeHeight;
    X[2] = width - edgeWidth;
    Y[2] = height - edgeHeight;
    X[3] = edgeWidth;
    Y[3] = height - edgeHeight;

    g.fillPolygon(X, Y, 4);
  }

  /**
   * Reads the named parameter as six hex digits with an optional leading #; any characters after
   * the six digits are ignored. For example "#FF8000" gives off 1, the pairs FF, 80 and 00, and so
   * Color(255,128,0).
   */
  Color parseColor( String colorParam, Color defaultColor){
    String szParam;
    Color lcolor = defaultColor;             // the default
    int red, green, blue;
    int off = 0;

    szParam = applet.getParameter(colorParam);
    // A missing or empty parameter returns defaultColor unchanged.
    if ( szParam == null  ||  szParam.equals(""))
      return lcolor;                       // bad parameter, return default

    if ( szParam.startsWith("#"))
      off = 1;                             // skip "#"
    // A string that is too short throws from substring, and a non-hex pair throws from parseInt.
    // Both cases are caught below and return the default.
    try{                                   // assume RGB
      red = Integer.parseInt( szParam.substring(0+off, 2+off), 16);
      green = Integer.parseInt( szParam.substring(2+off, 4+off), 16);
      blue = Integer.parseInt( szParam.substring(4+off, 6+off), 16);
    }
    catch (Exception e){
      System.out.println("parseInt failed: szParam=" + szParam);
      return lcolor;
    }
    lcolor = new Color( red, green, blue);
    return lcolor;
  }

  /**
   * Must run before loadSounds, paintBackground and pickColor, because it sets the fields they
   * read and builds the MediaTracker and the off-screen image. Numeric parameters go through
   * Integer.valueOf, so a non-numeric value throws NumberFormatException out of this method.
   */
  public void readParameters(){
    String param;

    Date aDate = new Date();
    // Reseeds from the current time with the same minutes-times-seconds rule as the constructor.
    random.setSeed( aDate.getMinutes() * aDate.getSeconds());

    param = applet.getParameter("whatWare");
    adType = param != null ?  param : "evaluateShareware";
    // Any other value, compared case-insensitively, falls back to evaluateShareware.
    if ( ! adType.equalsIgnoreCase("evaluateShareware")  &&
         ! adType.equalsIgnoreCase("AdWare"))
      adType = "evaluateShareware";

    // The first match wins. Usage at maxUsage gives 0, and AdWare gives 1. Otherwise the mode is 2
    // between 07:00 and 18:59 or when usage is outside minUsage..maxUsage, and 0 in other cases.
    // With the defaults (usageCount 0, minUsage 1), usage is below the range, so mode 2 follows at
    // any hour.
    if ( usageCount == maxUsage)
      adMode = 0;
    else
      if (adType.equalsIgnoreCase( "AdWare"))
        adMode = 1;
      else
        if (( aDate.getHours() >= 7  &&  aDate.getHours() <= 18)  ||
            usageCount > maxUsage ||
            usageCount < minUsage)
          adMode = 2;
        else
          adMode = 0;

    mediaTracker = new MediaTracker(applet);

    param = applet.getParameter("action");
    action = param != null ?  param : "URL";
    target = applet.getParameter("target");
    if ( ! action.equalsIgnoreCase("URL")  &&
         ! action.equalsIgnoreCase("SoundSwitch"))
      action = "URL";

    param = applet.getParameter("nice");
    if ( param != null) niceDelay *= 2;

    param = applet.getParameter("status_text");
    // statusText is set only when adMode is above 0, and is left as it was otherwise.
    if ( adMode > 0) statusText = adStatusText;

    param = applet.getParameter("on_click");
    // Mode 2 ignores on_click and links to homeUrl. Other modes use on_click when it is given.
    if ( adMode == 2)
      clickUrl = homeUrl;
    else
      clickUrl = param != null ? param : homeUrl;

    // A malformed address leaves clickLink null rather than throwing.
    try {
      clickLink = new URL( clickUrl);
    }
    catch ( java.net.MalformedURLException e){
      clickLink = null;
    }

// delay before loading sounds, default 100
    param = applet.getParameter("delayLoadAudio");
    audioDelay = param == null ? 100 : Integer.valueOf( param).intValue();

// urls are relative to documentBase(=0) or codeBase(=1)
    param = applet.getParameter("whichBase");
    baseMode = param == null ? 0 : Integer.valueOf( param).intValue();

    // Reads hideSound1, hideSound2 and so on until one is missing. ++i runs before the name is
    // built, so slot i holds hideSound i and slot 0 stays empty. With only hideSound1 and
    // hideSound2 set, the loop stops at i 3 and soundCount is 2.
    int i = 0;
    do
      soundUrls[++i] = applet.getParameter("hideSound"+i);
    while ( soundUrls[i] != null);
    soundCount = i-1;

    if ( soundCount > 0){
      sounds = new AudioClip[soundCount+1];   // index starts at 1
      for (i = 1; i <= soundCount; i++){
        sounds[i] = null;
      }
    }

    param = applet.getParameter("borderWidth");
    borderWidth = param == null ? 0 : Integer.valueOf( param).intValue();
    param = applet.getParameter("borderHeight");
    borderHeight = param == null ? 0 : Integer.valueOf( param).intValue();

    // Needs a laid-out applet: if either size is zero, no off-screen image is made. For example,
    // 300 by 60 with borders 5 and 4 gives an inner area of 290 by 52 at (5,4).
    if (applet.size().width>0 && applet.size().height>0){
      innerWidth = applet.size().width - 2*borderWidth;
      innerHeight = applet.size().height - 2*borderHeight;
      borderLeft = borderWidth;
      borderTop = borderHeight;
      offscreenImage = applet.createImage(applet.size().width, applet.size().height);
      offscreenGraphics = offscreenImage.getGraphics();
    } else {
      innerWidth = 0;                      // applet has no usable size
    }

    // bgcolor is read before fgcolor. Either one leaves its Color field untouched when its value
    // is STATIC or vary.
    readColorParam("bgcolor");
    readColorParam("fgcolor");

    backgroundParam = applet.getParameter("background");

    // The image is resolved against the base chosen by whichBase. It is registered with
    // MediaTracker id 0 so a caller can wait for it to load.
    if ( backgroundParam != null  &&
         ! backgroundParam.equals("")){
      if ( baseMode == 0){
        backgroundImage = applet.getImage( applet.getDocumentBase(), backgroundParam);
      } else {
        backgroundImage = applet.getImage( applet.getCodeBase(), backgroundParam);
      }
    }
    if ( backgroundImage != null){
      hasBackgroundImage = true;
      mediaTracker.addImage(backgroundImage, 0);
    }
  }

  /**
   * Fetches each named clip using the same base rule as the background image. It depends on
   * soundUrls and soundCount from readParameters.
   */
  public void loadSounds(){
    int i=0;

    if ( soundCount>0){
      for (i = 1; i <= soundCount; i++){
        if ( baseMode == 0){
          sounds[i] = applet.getAudioClip( applet.getDocumentBase(), soundUrls[i]);
        } else {
          sounds[i] = applet.getAudioClip( applet.getCodeBase(), soundUrls[i]);
        }
      }
    }
  }

  /**
   * Either tiles the background image over the whole off-screen bitmap, or fills the bitmap with
   * bgColor or a random palette color.
   */
  public void paintBackground(){
    Color lcolor = bgColor;
    int width, height;
    int bx, by;

    bx = 0; by = 0;
    if ( hasBackgroundImage  &&  backgroundImage != null){
      // While the image's width or height is not yet positive (still loading), nothing is drawn on
      // this call. Tiling fills columns left to right, each top to bottom. For example, a 100 by
      // 40 tile on a 300 by 60 bitmap is drawn at x 0, 100, 200 and y 0, 40: six draws.
      if ( (width = backgroundImage.getWidth(applet)) > 0){
        if ( (height = backgroundImage.getHeight(applet)) > 0){
          // tile the background image over the off-screen bitmap
          while ( bx < offscreenImage.getWidth(applet)){
            while ( by < offscreenImage.getHeight(applet)){
              applet.showStatus("Applet is preparing background images...");
              offscreenGraphics.drawImage( backgroundImage, bx, by, applet);
              by += height;
            }
            by = 0; bx += width;
          }
          return;
        }
      }
    } else {
      // vary reseeds from the clock before picking an index from 0 to 11, so repaints within the
      // same second get the same color. Any other mode fills with bgColor.
      if ( bgColorMode . equalsIgnoreCase("vary")){
        Date aDate = new Date();
        float rand;

        random.setSeed( aDate.getMinutes() * aDate.getSeconds());
        rand = random.nextFloat();
        lcolor = palette[ (int)(rand * 12.0f)];
      }

      offscreenGraphics.setColor( lcolor);
      offscreenGraphics.fillRect(0, 0, offscreenImage.getWidth(applet),
                                 offscreenImage.getHeight(applet));
    }
  }

     // pick a random palette color when varying, else the fixed color for the mode
  public Color pickColor( String fixColorMode, int mode){
    Color lcolor;

    // vary ignores mode and draws from the shared random without reseeding. Otherwise mode 0
    // returns the foreground field, 1 the background field and any other value the caption field,
    // whatever it holds. readColorParam does not set these fields for STATIC or vary.
    if ( fixColorMode.equalsIgnoreCase("vary")){
// array index starts from 0
      return palette[ (int)(random.nextFloat() * 12.0f)];
    } else {
      if ( mode == 0)
        lcolor = fgColor;
      else if ( mode == 1)
        lcolor = bgColor;
      else
        lcolor = captionColor;
    }
    return lcolor;
  }

  /**
   * Handles fgcolor, bgcolor and fixCaptionColor; any other name does nothing. The literal text
   * null, in any case, counts as absent, and for bgcolor an empty value does too; an absent value
   * means STATIC. Only values other than STATIC or vary are parsed, through parseColor, which
   * reads the parameter again by name. Failed parses give a black foreground, a pink background
   * and a black caption.
   */
  public void readColorParam( String mode){
    String szParam = null;

    szParam = applet.getParameter(mode);
    if ( mode.equalsIgnoreCase("fgcolor")){
      if ( szParam != null && szParam.equalsIgnoreCase("null"))
        szParam = null;
      fgColorParam = szParam != null ? szParam : "STATIC";
      if ( fgColorParam.equalsIgnoreCase("STATIC") ||
           fgColorParam.equalsIgnoreCase("vary"))
        ;                                    // do nothing
      else
        fgColor = parseColor( "fgcolor", Color.black);
    } else if ( mode.equalsIgnoreCase("bgcolor")) {
      if ( szParam != null &&
           (szParam.equalsIgnoreCase("null") || szParam.equalsIgnoreCase("")))
        szParam = null;
      // bgColorParam stays null for an absent value, while bgColorMode becomes STATIC.
      bgColorParam = szParam;
      bgColorMode = szParam != null ? szParam : "STATIC";
      if ( bgColorMode.equalsIgnoreCase("STATIC") ||
           bgColorMode.equalsIgnoreCase("vary"))
        ;                                    // do nothing
      else
        bgColor = parseColor( mode, Color.pink);
    } else if ( mode.equalsIgnoreCase("fixCaptionColor")) {
      if ( szParam != null && szParam.equalsIgnoreCase("null"))
        szParam = null;
      captionColorMode = szParam != null ? szParam : "STATIC";
      if ( captionColorMode.equalsIgnoreCase("STATIC") ||
           captionColorMode.equalsIgnoreCase("vary"))
        ;                                    // do nothing
      else
        captionColor = parseColor( mode, Color.black);
    }
  }

  /**
   * Walks up getParent() from the applet to the first Frame, and sets the cursor on that Frame
   * using the int cursor type.
   */
  public void setCursor2( int cursor){
    Container c = applet.getParent();
    while( !(c instanceof Frame)){
      c = c.getParent();
    }
    ((Frame)c).setCursor( cursor);
  }
}
