/*
 * Runs method calls by name on a growing pool of worker threads. It also keeps a table of open
 * Trans channels, a string key/value store and a cached host list file. A caller passes a target
 * object, a method name, an end-method name and String arguments to add, which asks proc for a
 * free slot. proc marks that slot busy and blocks until the slot's worker has picked up the call;
 * the worker invokes the method by reflection, then the end method, and only then frees the slot.
 * proc, hproc and setTrans share the object's monitor, while reads of Trans channels are
 * serialized through a named lock.
 */
package melrofen.util;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Mt{

   /**
    * Capacity of the pool; the constructors size threads, workers and busy from it, so changing it
    * after construction does not resize them.
    */
   int threadCount=400;
   /**
    * Every worker loop checks this flag; end sets it false, and each worker then exits after its
    * current sleep.
    */
   boolean running=true;
   boolean debug=false;
   Thread[] threads=new Thread[0];
   Worker[] workers=new Worker[0];
   /**
    * proc sets busy[i] when it hands out slot i; the worker clears it after the end method runs or
    * when its loop exits.
    */
   boolean[] busy=new boolean[0];

   // Number of started workers and index of the last one handed out.
   int max=0;
   int last=0;

   Plock lock=new Plock();
   /**
    * Serializes reads of the Trans channels under the lock name "trans".
    */
   Plock transLock=new Plock();

   Hashtable values=new Hashtable();

   Txt textLog=new Txt();

   /**
    * Fixed table of 256 channel slots; setTrans fills them and closeTrans empties them.
    */
   Trans[] transes=new Trans[256];
   /**
    * Maps a file name to its slot index; transChannelIndex holds the reverse mapping so closeTrans
    * can drop both.
    */
   Hashtable transFileIndex=new Hashtable();
   Hashtable transChannelIndex=new Hashtable();

   Emsg msg=null;
   int transCount=0;

   /**
    * Time in milliseconds of the last write by hproc, used to decide when the cached lines must be
    * read again.
    */
   long time=0;
   /**
    * Cached lines of the host file, filtered and rewritten by hproc between calls.
    */
   Vector lines=null;
   /**
    * Slot indices marked by setAcl; end(-1) notifies their workers and drops the table.
    */
   Hashtable aclTable=null;
   
   String localAddress=null;

   /**
    * One per pool slot; its run loop polls every 80 ms and, when runPending is set, calls
    * methodName on retobj with the String params, then endMethod.
    */
   private class Worker implements Runnable{
   
      int index=0;
      Object retobj=null;
      boolean runPending=false;
      String methodName="";
      String[] params=new String[0];
	  String endMethod="";
        
      public Worker(int index){
         this.index=index;
      }

      public void run(){
   
         // Records how far the current call got, so the error log shows where a failure happened.
         int step=0;
   
         try{
            while(running){
            	if(runPending){
                  Object ret=null;
                  boolean bret=false;
                  // The lookup needs a public method taking exactly params.length String
                  // parameters; with two params that is name(String,String).
                  Class[] paramTypes=new Class[this.params.length];
                  step=2;
                  for(int i=0;i<this.params.length;i++){
                     paramTypes[i]=String.class;
                  }
   
                  step=3;
                  Method method=this.retobj.getClass().getMethod(this.methodName,paramTypes);
   
                  step=4;
                  Object[] args2=new Object[this.params.length];
                  for(int i=0;i<this.params.length;i++){
                     args2[i]=this.params[i];
                  }
   
                  step=5;
                  // Cleared before the invoke, which lets the waiting addObj return as soon as the
                  // call starts rather than when it finishes.
                  runPending=false;
				  if(debug)textLog.text("Mt$T.run tx:"+Integer.toString(index)+" max:"+Integer.toString(max)+" "+this.retobj.toString(),true,msg);
                  ret=method.invoke(this.retobj,args2);
				  step=6;
				  // Only a Boolean false result counts as a failure, and it is logged only in
				  // debug mode; the end method runs regardless.
				  if(ret instanceof Boolean)bret=((Boolean)ret).booleanValue();
				  if(debug && !bret)textLog.text("Mt$T.run bad return tx:"+Integer.toString(index)+" max:"+Integer.toString(max)+" "+this.retobj.toString(),true,msg);
				  this.endObj();
               }
               Thread.sleep(80);
            }
         }
         catch(Exception e){
            textLog.text("Mt$T.run runMethod tx:"+Integer.toString(this.index)+" "+Integer.toString(step)+" "+e.toString(), true,msg);
			textLog.text("Mt$T.run runMethod failed:"+this.retobj.toString(), true,msg);
         }
		 this.runPending=false;
		 if(debug)textLog.text("Mt$T.run clear ================ "+Integer.toString(this.index), true,msg);
		 if(aclTable != null){
			Integer ius=new Integer(this.index);
			aclTable.remove(ius);
		 }
		 // Emptying the slot lets proc start a fresh worker at this index the next time it is
		 // chosen.
		 workers[index]=null;
		 busy[index]=false;
      }
      
      /**
       * Runs on the caller's thread: stores the task, raises runPending last, then polls every 30
       * ms until the worker clears it, and waits 20 ms more. Because proc holds the Mt monitor
       * while calling this, other proc calls wait until the worker has started the task.
       */
      public void addObj(Object retobj,String methodName,String endMethod,String[] params){
		this.endMethod=endMethod;
		this.methodName=methodName;
		this.params=new String[params.length];
		for(int i=0;i<params.length;i++)this.params[i]=params[i];
		this.retobj=retobj;
		this.runPending=true;
		try{
		   while(this.runPending){
		      Thread.sleep(30);
		   }
		}
		catch(Exception e){ }
		try{Thread.sleep(20);}catch(Exception e){}
      }
      
      /**
       * Calls the no-argument endMethod, waits 30 ms and frees the slot; failures are logged but
       * the slot is still freed.
       */
      public void endObj(){
		Object ret=null;
		boolean bret=false;
		if(debug)textLog.text("Mt$T.endObj tx:"+Integer.toString(index)+" max:"+max+" "+retobj.toString(),true,msg);
		try{
		    Class[] paramTypes=new Class[0];
		    Method method=this.retobj.getClass().getMethod(this.endMethod,paramTypes);
			Object[] args2=new Object[0];
			ret=method.invoke(this.retobj,args2);
			if(ret instanceof Boolean)bret=((Boolean)ret).booleanValue();
			if(debug && !bret)textLog.text("Mt$T.endObj bad return tx:"+Integer.toString(index)+" "+this.retobj.toString(),true,msg);
		}
		catch(Exception e){
		   textLog.text("Mt$T.endObj tx:"+Integer.toString(index)+" "+e.toString(), true,msg);
		   textLog.text("Mt$T.endObj failed:"+this.retobj.toString(), true,msg);
		}
		try{Thread.sleep(30);}catch(Exception e){}
		if(debug)textLog.text("Mt$T.endObj  done tx:"+Integer.toString(index), true,msg);
		busy[index]=false;
      }
      /**
       * Calls the same no-argument endMethod as endObj, but on the caller's thread, and leaves
       * busy and the slot untouched.
       */
      public void notifyObj(){
        Object ret=null;
		boolean bret=false;
		if(debug)textLog.text("Mt$T.notifyObj start:"+this.endMethod.toString()+" "+retobj.toString(),true,msg);
		try{
		    Class[] paramTypes=new Class[0];
		    Method method=this.retobj.getClass().getMethod(this.endMethod,paramTypes);
			Object[] args2=new Object[0];
		
			ret=method.invoke(this.retobj,args2);
			if(ret instanceof Boolean)bret=((Boolean)ret).booleanValue();
			if(debug && !bret)textLog.text("Mt$T.notifyObj bad return tx:"+Integer.toString(index)+" "+this.retobj.toString(),true,msg);
		}
		catch(Exception e){
		   textLog.text("Mt$T.notifyObj failed:"+e.toString()+":"+this.retobj.toString(), true,msg);
		}
		if(debug)textLog.text("Mt$T.notifyObj end:"+this.endMethod.toString()+" "+retobj.toString(),true,msg);
      }
   }
   
   public Mt(){
      threads=new Thread[this.threadCount];
      workers=new Worker[this.threadCount];
      busy=new boolean[this.threadCount];
   }
   
   public Mt(int threadCount){
      this.threadCount=threadCount;
      threads=new Thread[this.threadCount];
      workers=new Worker[this.threadCount];
      busy=new boolean[this.threadCount];
   }

   /**
    * Tries up to 30 times, sleeping one second after each failed attempt, so a full pool can block
    * the caller for about 30 seconds before -1 is returned; otherwise returns the slot index.
    */
   public int add(Object target,String methodName,String endMethod,String[] params){
      int ret=-1;
      int retry=1;
      int retryCount=0;
      while(retry != 0 && retryCount < 30){
         ret=proc(target,methodName,endMethod,params,false,0);
         if(ret > -1){
             retry=0;
         }
         else{
             try{
                 if(debug)textLog.text("Mt.add sleeping "+target.toString(),true,msg);
                 Thread.sleep(1000);
             }
             catch(Exception e){ }
         }
         retryCount++;
      }
      return ret;
   }

   /**
    * Drops both index entries for the channel, then closes it and empties its slot; a close
    * failure or an empty slot is ignored.
    */
   public void closeTrans(int index){
      Integer ius=new Integer(index);
      String ts=(String)transChannelIndex.get(ius);
      if(ts != null){
         transFileIndex.remove(ts);
         transChannelIndex.remove(ius);
      }
      try{
         transes[index].close();
         transes[index]=null;
      }
      catch(Exception e){ }
   }

   /**
    * Stops all worker loops and clears the shared lock. For each started slot it runs the end
    * method of any busy task on the calling thread, then drops the worker and thread references.
    */
   public void end(){
      running=false;
      lock.clear();
	  int i=0;
	  try{
         while(i<max){
		   if(busy[i]){
			  try{
			      workers[i].endObj();
			  }
			  catch(Exception e){ }
		   }
		   workers[i]=null;
		   threads[i]=null;
		   i++;
	      }
      }
      catch(Exception e){ }
   }
   
   /**
    * A negative index notifies every worker marked by setAcl; any other index notifies that worker
    * only if it is busy.
    */
   public void end(int index){
      proc(null,null,null,null,true, index);
   }

   /**
    * Resolves the local host address once and returns the cached value on later calls.
    */
   public String getInet(){
      if(this.localAddress == null){
         Io io=new Io();
         this.localAddress=io.getLocalHost().getHostAddress().trim();
      }
      return this.localAddress;
   }
   
   /**
    * Returns {started workers, pool capacity}, for example {3, 400} after three workers have
    * started in a default pool.
    */
   public int[] getMax(){
      int[] imax=new int[2];
      imax[0]=max;
      imax[1]=threadCount;
      return imax;
   }
   
   public Emsg getMsg(){
      return msg;
   }
   
   public Plock getPlock(){
      return lock;
   }

   /**
    * Returns an empty array when the index is negative, the slot is empty or the "trans" lock is
    * not obtained; once the slot exists, the lock is released in every case.
    */
   public String[] getTrans(int trans,String field,String equal){
      String[] ret=new String[0];
      Copy copy=new Copy();
      if(trans>=0){
         if(transes[trans]!=null){
            String[] tmp=new String[0];
            if(transLock.getNlock("trans")){
               tmp=transes[trans].getTrans(field, equal);
            }
            transLock.rmNlock("trans");
            ret=copy.arrayCopy(tmp);
         }
      }
      return copy.arrayCopy(ret);
   }

   public String[] getTrans(int trans, String field, String equal, String raw){
      String[] ret=new String[0];
      Copy copy=new Copy();
      if(trans>=0){
         if(transes[trans]!=null){
            String[] tmp=new String[0];    
            if(transLock.getNlock("trans")){
               tmp=transes[trans].getTrans(field, equal, raw);
            }
            transLock.rmNlock("trans");
            ret=copy.arrayCopy(tmp);
         }
      }
      return copy.arrayCopy(ret);
   }

   /**
    * Same locking rules as getTrans, with "" as the result when no lookup is done.
    */
   public String getTransLstC(int trans,String field){
      String ret="";
      if(trans>=0){
        if(transes[trans]!=null){
           if(transLock.getNlock("trans")){
               ret=transes[trans].getTransLstC(field);
           }
           transLock.rmNlock("trans");
        }
      }
      return ret;
   }
   
   public String getTransLstC(int trans,String field,String equal){
      String ret="";
      if(trans>=0){
        if(transes[trans]!=null){
           if(transLock.getNlock("trans")){
               ret=transes[trans].getTransLstC(field,equal);
           }
           transLock.rmNlock("trans");
        }
      }
      return ret;
   }
   
   public String getTransLstC(int trans,String field,String equal,String raw){
      String ret="";
      if(trans>=0){
        if(transes[trans]!=null){
           if(transLock.getNlock("trans")){
               ret=transes[trans].getTransLstC(field,equal,raw);
           }
           transLock.rmNlock("trans");
        }
      }
      return ret;
   }
   
   /**
    * Writes the stored value into value[0], or null when the key is absent; the caller supplies a
    * one-element array.
    */
   public void getVs(String key,String[] value){
      value[0]=(String)values.get(key);
   }
   
   /**
    * Merges the caller's host and time lists with the ones stored in filename and puts the merged
    * lists in ret[0][0] and ret[0][1]. The file is reread when it is missing or when more than
    * 300000 ms have passed since the last write; otherwise the cached lines are reused.
    */
   public synchronized void hproc(String filename,String althost,String alttime,String[][] ret){
	  String[] values;
	  String line="";
      Properties props=new Properties();
	  String inlist="";
	  String tnlist="";
      Util util=new Util();
	  try{
		 boolean readfile=false;
		 Io io=new Io();
      
		 if(! new File(filename).isFile()){
            io.touch(filename);
			readfile=true;
         }
         long current_time=System.currentTimeMillis();
         if((current_time - this.time) > 300000){
            readfile=true; // check every 5 min
         }
	     if(readfile){
		    this.lines=new Vector();
			io.readInputFile(filename,this.lines);
	     }
		 
		 //-- remove binary lines and lines that are neither comments nor short key=value pairs
		 
		 int llen=this.lines.size();
		 // Walking backward keeps the remaining indices valid while lines are removed.
		 while(llen>0){
		    llen--;
		    boolean isText=false;
		    String line1=(String)this.lines.elementAt(llen);
		    byte[] bs=line1.getBytes();
		    try{
		       // A line counts as text when more than 70% of its bytes are CR, LF, tab, byte 133
		       // or in 32..127; a 10-byte line with 8 such bytes gives 0.8 and is kept. An empty
		       // line gives 0/0, which is NaN, fails the test and is dropped.
		       int goodbytes=0;
		       int lenbytes=bs.length;
		       for(int i=0;i<lenbytes;i++){
			      if((bs[i] & 0xff)==13 || (bs[i] & 0xff)==10|| (bs[i] & 0xff)==9|| (bs[i] & 0xff)==133){
			         goodbytes++;
			      }
			      else{
			 	     if((bs[i] & 0xff) >31 && (bs[i] & 0xff) <128){
					    goodbytes++;
				     }
			      }
		       }
		       float fg=((new Double(Integer.toString(goodbytes))).floatValue()/(new Double(Integer.toString(lenbytes))).floatValue());
		       if(fg > ((new Double(".7")).floatValue())) isText=true;
		    }
		    catch(Exception e4){ }
		    if(isText){
			   line1=(String)this.lines.elementAt(llen);
			   String line3=line1.trim();
			   // Lines starting with # are kept; any other line needs an = at position 0 through
			   // 20 of its trimmed text.
			   if(line1.indexOf("#")!=0){
			      int pos=line3.indexOf("=");
			      if(pos< 0 || pos > 20)this.lines.removeElementAt(llen);
			   }
		    }
		    else{
              this.lines.removeElementAt(llen);
		    }
		 }
		 String keephost="";
		 
		 boolean needWrite=false;
			
         int ipos=-1;
         // hosts longer than six characters taken from the first althost line
         int ia=-1;
         String[] temp1={"","","","","","","",""};
		 
	     inlist="";
	     tnlist="";
	     int gotCount=this.lines.size();
		 for(int i=0;i<this.lines.size();i++){
	 	    line=(String)this.lines.elementAt(i);
	 	    values=props.getLine(line);
			// Only the first althost line is used: a ~ after the first character and the text
			// following it are cut off, and only hosts longer than six characters are kept. Every
			// althost and alttime line is removed, and i steps back so the next line is not
			// skipped.
			if(values[0].equals("althost")){
			   if(inlist.length()==0){
			      inlist=values[1];
				  if(keephost.length()==0){
		            keephost=inlist;
		          }
				  ipos=inlist.indexOf("~");
				  if(ipos>0)inlist=inlist.substring(0,ipos);
				  String[] hosts=util.stringToArray(inlist,',',0,true);
				  for(int m=0;m<hosts.length;m++){
				      if(hosts[m].length()>6){
						  ia++;
						  temp1[ia]=hosts[m];
					  }
				  }
			   }
			   this.lines.removeElementAt(i);
			   i--;
			}
			if(values[0].equals("alttime")){
			   if(tnlist.length()==0){
				  tnlist=values[1];
			   }
			   this.lines.removeElementAt(i);
			   i--;
		    }
		}
		inlist=temp1[0];
		// ia becomes the count of kept hosts; with none, inlist stays temp1[0], the empty string.
		ia++;
		for(int i=1;i<ia;i++){
		    inlist=inlist+","+temp1[i];
		}

		String[] alf=new String[0];
		String[] tlf=new String[0];
		String[] af=new String[0];
		String[] tf=new String[0];
		int glen=0;
    
		alf=util.stringToArray(inlist, ',', 0, true);
		tlf=util.stringToArray(tnlist, ',', alf.length, true);
		af=util.stringToArray(althost, ',', 0, true);
		tf=util.stringToArray(alttime, ',', af.length, true);
		// a fresh read of the file counts as a changed host list
		boolean incompat=readfile;
		boolean pending=true;
		long al=0;
		long to=0;
		glen=af.length;
		// When the caller's list differs in length from the file's, when any host differs, or when
		// the file was just read, all times on both sides reset to "0".
		if(glen>0){
		   if(glen!=alf.length){
			 tlf= util.setArray(tlf,alf.length, true);
		     tf= util.setArray(tf,glen, true);
		     for(int k=0;k<alf.length;k++)tlf[k]="0";
		     for(int k=0;k<glen;k++)tf[k]="0";
		   }
		   else{
			  for(int k=0;k<af.length;k++){
		         if(! af[k].equals(alf[k]))incompat=true;
		      }
		      if(incompat){
		         for(int k=0;k<alf.length;k++)tlf[k]="0";
		         for(int k=0;k<af.length;k++)tf[k]="0";
		      }
		   }
		}
		// With no hosts in the file, the caller's hosts and times are used, each time normalized
		// through getLong.
		if(alf.length == 0){
		   pending=false;
		   inlist=util.appnd(af,",");
		   tf=util.setArray(tf, af.length, true);
		   for(int k=0;k<tf.length;k++)tf[k]=Long.toString(util.getLong(tf[k]));
		   tnlist=util.appnd(tf,",");
		}
		// With hosts in the file but none from the caller, the file's list and times are kept.
		if(pending && af.length == 0){
		   pending=false;
		   inlist=util.appnd(alf,",");
		   tlf=util.setArray(tlf, alf.length, true);
		   for(int k=0;k<tlf.length;k++)tlf[k]=Long.toString(util.getLong(tlf[k]));
		   tnlist=util.appnd(tlf,",");
		}
     
		// With both lists present, each time becomes the larger of the file time and the caller
		// time, so file times 5,9 and caller times 7,3 give 7,9. The caller's althost string
		// becomes the result.
		if(pending && af.length > 0){
		   util.setArray(alf, af.length, true);
		   String[] fileTimes=util.setArray(tlf, af.length, true);
		   for(int k=0;k<af.length;k++){
		      al=util.getLong(fileTimes[k]);
			  to=util.getLong(tf[k]);
		      if(al > to)to=al;
			  tf[k]=Long.toString(to);
		   }
		   inlist=althost;
		   tnlist=util.appnd(tf,",");
		}
		String curhost=inlist;
		// keephost is the raw first althost value, so a cut ~ suffix or a dropped short host also
		// forces a write.
		if(! keephost.equals(curhost)){
		   needWrite=true;
		}
		if(curhost.length()>0){
		   // gotCount is the line count after filtering, so a file with no valid lines is
		   // rewritten whenever a host list exists.
		   if(gotCount==0)needWrite=true;
		   this.lines.addElement("althost="+inlist+"#");
		   this.lines.addElement("alttime="+tnlist+"#");
		}
		else{
		   needWrite=false;
		}
		// Only a write updates time, so once five minutes pass without a write, every call rereads
		// the file.
		if(needWrite){
		   this.time=current_time;
		   io.writeInputFile(filename,this.lines);
		}
		
	  }
	  catch(Exception e){
		 this.textLog.text("Mt.hproc file:"+filename+" list:"+althost+" tlist:"+alttime+" "+e.toString(),true,this.msg);
	  }
	  if(ret==null){
	     ret=new String[1][];
	     ret[0]=new String[2];
	  }
	  ret[0][0]=inlist;
	  ret[0][1]=tnlist;
   }

   /**
    * With doNotify set, it only notifies workers and returns 0. Otherwise it scans from one past
    * the last slot used, then from 0, and then starts a new worker at index max while max is below
    * threadCount; it returns -1 when every slot is busy. With max=3, last=1 and
    * busy={false,true,false}, last becomes 2 and slot 2 is used.
    */
   private synchronized int proc(Object obj,String methodName,String endMethod,String[] params,boolean doNotify, int doNotifyIndex){
   	  int ret=0;
   	  
      if(doNotify){
        if(doNotifyIndex<0){
             if(aclTable != null){
                Enumeration enu=aclTable.elements();
                while(enu.hasMoreElements()){
                   Integer iu=(Integer)enu.nextElement();
				   int i=iu.intValue();
				   if(debug)textLog.text("Mt.proc acl force close Thread:"+Integer.toString(i),true,msg);
				   if(busy[i])workers[i].notifyObj();
                }
                aclTable=null;
             }
          }
         else{
            try{
               if(busy[doNotifyIndex])workers[doNotifyIndex].notifyObj();
            }
            catch(Exception e){ }
         }
		 return 0;
      }
	  int txused=-1;
	  // When last has passed the final slot it becomes -1, so the increment restarts the scan at
	  // 0.
	  if(last>(this.threadCount-1))last=-1;
      last++;
      for(int trx=(last);trx<this.max;trx++){
		if(txused<0){
	    	   if(!busy[trx]){
		      txused=trx;
               last=txused;
			   busy[trx]=true;
		      // A slot whose worker exited after an error is free but empty, so a new worker and
		      // thread are created for it.
		      if(workers[txused]==null){
		         workers[txused]=new Worker(txused);
                   threads[txused]=new Thread(workers[txused]);
                   threads[txused].start();
               }
		   }
	       }
      }
      if(txused<0){
          // The second pass from 0 covers free slots before last.
          for(int trx=0;trx<this.max;trx++){
	       if(txused<0){
                if(!busy[trx]){
		       txused=trx;
                 last=txused;
			   busy[trx]=true;
		       if(workers[txused]==null){
		          workers[txused]=new Worker(txused);
                   threads[txused]=new Thread(workers[txused]);
                   threads[txused].start();
                }
	       	}
	    	  }
         }
      }
      ret=txused;
      if(ret<0 && this.max < this.threadCount){
         if(debug)textLog.text("Mt.proc add Thread:"+Integer.toString(max),true,msg);
	     workers[this.max]=new Worker(this.max);
         threads[this.max]=new Thread(workers[this.max]);
         threads[this.max].start();
	     ret=this.max;
         last=ret;
	     busy[ret]=true;
         this.max++;
      }
      if(debug)textLog.text("Mt.proc tx:"+Integer.toString(ret)+" max:"+Integer.toString(max)+" "+obj.toString(),true,msg);
      // If handing the task to the worker throws, -1 is returned.
      if(ret>-1){
        try{
         workers[ret].addObj(obj,methodName,endMethod,params);
        }
        catch(Exception e){
            ret=-1;
        }
      }
      return ret;
   }

   /**
    * Marks a slot so that end(-1) notifies its worker; the worker removes its own mark when its
    * loop exits.
    */
   public void setAcl(int pool){
      if(aclTable==null){
         aclTable=new Hashtable();
      }
      Integer ui=new Integer(pool);
      aclTable.put(ui,ui);
   }
   
   public void setDebug(boolean b){
      debug=b;
   }

   /**
    * Reads the localhost entry from inet.dat, creating the file if needed. When the entry found is
    * empty, the address is resolved and appended to the file; any exception sets the address to
    * 0.0.0.0.
    */
   private void setInet(){
	  Io io=new Io();
	  String[] pieces=new String[0];
	  pieces=io.initBase(null, "inet.dat");
	  try{
         if(!new File(pieces[1]).isFile()){
            io.touch(pieces[1]);
         }
         Vector vs=new Vector(); 
         io.readInputFile(pieces[1],vs);
         String[] results=new String[2];
         Properties props=new Properties();
         for(int i=0;i<vs.size();i++){
            results=props.getLine((String)vs.elementAt(i)); 
            if(results[0].equals("localhost")){
               this.localAddress=results[1];
            }
         }
         if(this.localAddress.length()==0){
            this.localAddress=io.getLocalHost().getHostAddress().trim();
	    	vs.addElement("localhost="+this.localAddress+"#");
	    	io.writeInputFile(pieces[1],vs);
         }
	  }
	  catch(Exception e){
		  this.localAddress="0.0.0.0";
      }
   }

   public void setMsg(Emsg msg){
      this.msg=msg;
   }
   
   /**
    * Returns the existing slot when the file is already registered. Otherwise it tries slot
    * transCount, then the first empty slot from 0, stores a new Trans there and moves transCount
    * past it. It returns -1 when all 256 slots are full or the Trans constructor throws.
    */
   public synchronized int setTrans(String file){
      Integer ius=(Integer)transFileIndex.get(file);
      int ret=-1;
      if(ius==null){
         boolean foundslot=false;
         if(transCount<transes.length && transes[transCount]==null){
            foundslot=true;
         }
         else{
            for(int i=0;i<transes.length && foundslot==false;i++){
               if(transes[i]==null){
                  transCount=i;
                  foundslot=true;
               }
            }
         }
         if(foundslot){
            try{
               Trans trans=new Trans(file);
               ret=transCount;
               transes[ret]=trans;
               transFileIndex.put(file,new Integer(transCount));
               transChannelIndex.put(new Integer(transCount),file);
               transCount++;
            }
            catch(Exception e){ }
         }
         else{
            textLog.text("Mt.setTrans: Too many trans files.",true,msg);
         }
      }
      else{
          ret=ius.intValue();
      }
      return ret;
   }
   
   /**
    * Replaces any earlier value for the key; Hashtable rejects a null key or value with
    * NullPointerException.
    */
   public void setVs(String key,String value){
      values.remove(key);
      values.put(key,value);
   }

   public void z(){
   }
}
