/*
 * Builds and parses a fixed 32-byte header and keeps a list of strings that can be packed into, or
 * unpacked from, zero-separated UTF bytes. setHead with arguments writes the version, a 12-byte
 * space-padded name, three numeric fields and 4 width bytes. setHead with a byte array reads the
 * same layout back into hs, hi and hl. init must size those fields first, which both constructors
 * do.
 */
package melrofen.util;

public class Qm {
 public String[] mi;
 public byte[][] hs;
 public int[] hi;
 public long hl;

 Util util = new Util();
 Txt txt = new Txt();
 /**
  * Size of mi on every init; setMstring keeps at most this many pieces.
  */
 int nameLength = 26;
 Array array = new Array();

 public Qm (){
  init();
 }

 public Qm (int arrayLength){
  nameLength = arrayLength;
  init();
 }

 // reverses the byte order of the four bytes at offset
 public void flipInt(byte bb[], int offset){
  byte b[]={
   (byte) bb[offset+3],
   (byte) bb[offset+2],
   (byte) bb[offset+1],
   (byte) bb[offset+0]};
  for (int b_i=0;b_i<4;b_i++){
   bb[offset+b_i]=b[b_i];
  }
 }

 public byte[] getHead(){
  return new byte[0];
 }

 public int[] getHeadi(){
  int[] ip=new int[hi.length];
  for (int x=0;x<ip.length;x++){
   ip[x]=hi[x];
  }
  return new melrofen.util.Copy().arrayCopy(ip);
 }

 public long getHeadl(){
  return hl;
 }

 public byte[][] getHeads(){
  return new melrofen.util.Copy().arrayCopy(hs);
 }

 public String[] getM(){
  return new melrofen.util.Copy().arrayCopy(mi);
 }

 public byte[] getMbyte(){
  byte[] b=new byte[0];
  // Each entry's UTF bytes go to append with a single zero byte as separator, the form setMstring
  // splits on.
  byte[] split={(byte) 0};
  for (int x=0;x<mi.length;x++){
   b = array.append(b, util.setUtfData(mi[x]), split);
  }
  return new melrofen.util.Copy().arrayCopy(b);
 }

 public void init(){
  initM(nameLength);
  // hs[0] holds the 12 name bytes and hs[1] the 4 width bytes; setHead(byte[]) reads into them
  // without resizing, so these lengths fix how much it reads.
  hs=new byte[2][];
  hs[0]=new byte[12];
  hs[1]=new byte[4];
  hi=new int[5];
  hl=0L;
 }

 public void initM(int arrayLength){
  mi=new melrofen.util.Copy().arrayCopy(util.initStr(arrayLength));
 }

 // versions below 105 store their ints with reversed byte order
 public byte[] setHead(int version, String name, int b, int c, long d, int e_, byte[] width){
  java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
  java.io.DataOutputStream dos = new java.io.DataOutputStream(baos);
  byte [] ba=new byte[32];
  try {
   dos.writeInt(setVersion(version, 0));
   // Padding with 12 spaces makes short names still yield at least 12 bytes; only the first 12 are
   // kept, and zero bytes among them become spaces.
   byte[] b_ = (name+"            ").getBytes("UTF8");
   byte[] n = new byte[12];
   for (int i=0; i<n.length;i++){
    n[i]=b_[i];
    if (n[i]==0){
     n[i]=0x20;
    }
   }
   dos.write(n, 0, 12);
   // Both branches write 12 bytes, so the layout is 4 version, 12 name, 12 fields and 4 width, 32
   // bytes in all.
   if (version < 105){
    dos.writeInt(b);
    dos.writeInt((int) d);
    dos.writeInt(e_);
   } else {
    dos.writeShort((short) b);
    dos.writeShort((short) c);
    dos.writeLong(d);
   }
   dos.write(width, 0, 4);
   // If anything above throws, such as width shorter than 4 bytes, ba stays the initial 32 zero
   // bytes and that is returned.
   ba=baos.toByteArray();
   // Offsets 16, 20 and 24 are the three ints just written after the 4 version bytes and 12 name
   // bytes.
   if (version < 105){
    flipInt(ba,16);
    flipInt(ba,20);
    flipInt(ba,24);
   }
  } catch (Exception e){
   txt.text("Qm.setHead:"+e.toString(), true, null);
  }
  try{baos.close();}catch(Exception e){}
  try{dos.close();}catch(Exception e){}
  return new melrofen.util.Copy().arrayCopy(ba);
 }

 public boolean setHead(byte[] ba_){
  boolean ret = true;
  // The copy keeps the caller's array unflipped; the stream reads this same array, so flips made
  // before it reaches offset 16 change what readInt sees.
  byte[] ba=new melrofen.util.Copy().arrayCopy(ba_);
  java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(ba);
  java.io.DataInputStream dis = new java.io.DataInputStream(bais);
  try{
   // Byte 0 is the version and byte 1 the second argument of setVersion; the readInt below only
   // moves past these four bytes.
   hi[0]=(new Integer(ba[0])).intValue();
   hi[1]=(new Integer(ba[1])).intValue();
   int intSkip=dis.readInt();
   dis.read(hs[0],0,12);
   if (hi[0]<105){
    // Turning the little-endian ints back to big-endian lets DataInputStream read old headers
    // correctly.
    flipInt(ba,16);
    flipInt(ba,20);
    flipInt(ba,24);
    hi[2]=dis.readInt();
    hl=(new Integer(dis.readInt())).longValue();
    hi[3]=dis.readInt();
    // Old headers have no value for hi[4], so it gets a fixed default; their third int lands in
    // hi[3] instead.
    hi[4]=992;
   } else {
    hi[2]=(new Short(dis.readShort())).intValue();
    hi[4]=(new Short(dis.readShort())).intValue();
    hl=dis.readLong();
   }
   dis.read(hs[1],0,4);
  }catch(Exception e){ret = false;}
  try{bais.close();}catch(Exception e){}
  try{dis.close();}catch(Exception e){}
  return ret;
 }

 public void setM(String[] strings){
  mi = new melrofen.util.Copy().arrayCopy(strings);
 }

 public void setMstring(byte [] bb_){
  // init also resets hs, hi and hl, so any parsed header is lost here.
  init();
  byte[][] ret=array.arrayToArrays(bb_, (byte) 0, 0, true);
  // Pieces beyond mi.length are dropped; if there are fewer, the remaining entries keep their
  // values from initM.
  int length = ret.length>mi.length?mi.length:ret.length;
  for (int x=0;x<length;x++){
   mi[x]=util.getUtfData(ret[x]);
  }
 }

 public int setVersion(int a, int b){
  byte [] ret=new byte[4];
  ret[0]=(byte) a;
  ret[1]=(byte) b;
  ret[2]=(byte) 0;
  ret[3]=(byte) 0;

  // The bytes read big-endian, so a=105, b=0 gives 0x69000000, whose first byte written by
  // writeInt is 105 again.
  java.math.BigInteger one = new java.math.BigInteger(ret);
  return one.intValue();
 }

}
