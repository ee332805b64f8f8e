package melrofen.util;
import java.io.File;

public class EdiMbg implements EdiTag, XmlType {
   Util iUtil = null;
   String seq_dir = "";       //sequence file directory
   String seq_file = "";      //sequence file
   String seq_prop = "";      //sequence properties

   public String[] getMatch(String sourcePath, String sourceName, String transInf, String groupEdi, String groupXml, String defXml) {
      //sourcePath = source file path
      //sourceName = source file name, name = path if not given
      //transInf = path of the translation file
      //groupEdi = partner table group
      //groupXml = xml tag list group name
      //defXml = default partner id
      if (sourceName == null || sourceName.length() ==0) {
         sourceName = sourcePath;
      }
      boolean noMatch = true;
      Io IO = new Io();
      if (this.seq_dir.length() > 0) {
         IO.initSeq(this.seq_dir, this.seq_file, this.seq_prop);  //sequence properties
      }
      String result[] = iUtil.initStr(10);
      result[9] = defXml;     //set default partner
      if (transInf != null && transInf.length() > 0) { //translation file given
         if (new File(transInf).isFile() && new File(sourcePath).isFile()) {
            byte [] headData = readTop(sourcePath);  //read file
            FileTypes fileType = new FileTypes(sourcePath, sourceName);
            String fType = fileType.getTypeName();
            int fTypeID = fileType.getTypeNumber();
            if (fTypeID > 9 && fTypeID < 20) {
               noMatch = true;
               Trans trans = new Trans(transInf);
               if (trans != null) {
                  if (defXml.length() > 0) {

                     String found[] = trans.getTrans(groupEdi, fType, defXml);
                     if (found.length > 0) {
                        found = iUtil.setArray(found, 9, false);
                        result[0] = found[2];//connection
                        result[1] = found[3];//xpath
                        result[2] = found[4];//file
                        result[4] = found[5]; //partner user
                        result[5] = found[6]; //partner pass
                        result[6] = found[7];

                        if (found[8].length() > 0) {
                           result[7] = IO.setUniqueName(sourcePath, sourceName, found[8]); //rules
                        }
                        noMatch = false;
                     }
                  }
                  if (noMatch) {
                     String found[] = trans.getTrans(groupEdi, fType);
                     if (found.length > 0) {
                        found = iUtil.setArray(found, 8, false);
                        result[0] = found[1];//connection
                        result[1] = found[2];//xpath
                        result[2] = found[3];//file
                        result[4] = found[4]; //partner user
                        result[5] = found[5]; //partner pass
                        result[6] = found[6];

                        if (found[7].length() > 0) {
                           result[7] = IO.setUniqueName(sourcePath, sourceName, found[7]); //rules
                        }
                        noMatch = false;
                     }
                  }
                  trans.close();
               }
               if (noMatch) {
                  return null;
               } else {
                  return (new Copy()).arrayCopy(result);
               }
            } else {
               if (headData.length > 0) { //if data found // get correct partner
                  Trans trans = new Trans(transInf);
                  if (fType.equals("XML")) {
                     String msgTypeAr[][] = new String[1][0];
                     //get msgtype list for xml
                     trans.getTransLst(groupXml, msgTypeAr);
                     //find correct msgtype
                     String[][] parser = new String[1][];
                     getMsgPartnerXml(sourcePath, msgTypeAr, parser);
                     String msgTypeXmlNode[] = null;
                     if (parser[0].length > 0) {
                        msgTypeXmlNode = (new Copy()).arrayCopy(parser[0]);
                     }
                     if (msgTypeXmlNode != null && msgTypeXmlNode.length > 4) {
                        msgTypeXmlNode = iUtil.setArray(msgTypeXmlNode, 9, false);
                        result[0] = msgTypeXmlNode[2];//connection
                        result[1] = msgTypeXmlNode[3];//xpath
                        result[2] = msgTypeXmlNode[4];//file
                        result[3] = msgTypeXmlNode[1];//connName
                        result[4] = msgTypeXmlNode[5];//partner user
                        result[5] = msgTypeXmlNode[6]; //partner pass
                        result[6] = msgTypeXmlNode[7];

                        if (msgTypeXmlNode[8].length() > 0) {
                           result[7] = IO.setUniqueName(sourcePath, sourceName, msgTypeXmlNode[8]); //rules
                        }
                        noMatch = false;
                     }
                     if (noMatch) {
                        if (defXml.length() > 0) {
                           String xmlTagNodePartnerDef[] = trans.getTrans(groupXml + "-def", defXml);// get default for this partner

                           if (xmlTagNodePartnerDef.length > 0) {
                              xmlTagNodePartnerDef = iUtil.setArray(xmlTagNodePartnerDef, 8, false);
                              result[0] = xmlTagNodePartnerDef[1];//connection
                              result[1] = xmlTagNodePartnerDef[2];//xpath
                              result[2] = xmlTagNodePartnerDef[3];//file
                              result[4] = xmlTagNodePartnerDef[4];//partner user
                              result[5] = xmlTagNodePartnerDef[5]; //partner pass
                              result[6] = xmlTagNodePartnerDef[6];

                              if (xmlTagNodePartnerDef[7].length() > 0) {
                                 result[7] = IO.setUniqueName(sourcePath, sourceName, xmlTagNodePartnerDef[7]); //rules
                              }
                              noMatch = false;
                           }
                        }
                        if (noMatch) { // get general default
                           String xmlTagNodePartnerDef[] = trans.getTrans(groupXml + "-def", "default");

                           if (xmlTagNodePartnerDef.length > 0) {
                              xmlTagNodePartnerDef = iUtil.setArray(xmlTagNodePartnerDef, 8, false);
                              result[0] = xmlTagNodePartnerDef[1];//connection
                              result[1] = xmlTagNodePartnerDef[2];//xpath
                              result[2] = xmlTagNodePartnerDef[3];//file
                              result[4] = xmlTagNodePartnerDef[4];//partner user
                              result[5] = xmlTagNodePartnerDef[5]; //partner pass
                              result[6] = xmlTagNodePartnerDef[6];

                              if (xmlTagNodePartnerDef[7].length() > 0) {
                                 result[7] = IO.setUniqueName(sourcePath, sourceName, xmlTagNodePartnerDef[7]); //rules
                              }
                              noMatch = false;
                           }
                        }
                     }
                  } else { // if not XML
                     String[] tagsentry = getPartnerType(headData);
                     result[9] = tagsentry[3];//trpid
                     result[8] = tagsentry[1];

                     // partner info string from the first header fields
                     String[] tagsHead = iUtil.subArray(tagsentry, 0, 9);
                     tagsHead[5] = "";
                     tagsHead[6] = "";

                     tagsHead[7] = tagsentry[10];
                     tagsHead[8] = tagsentry[10];
                     result[3] = iUtil.appnd(tagsHead, "^");

                     // lookups go from the most specific key to the least specific one
                     String trEntry[] = trans.getTrans(groupEdi, tagsentry[1] + "_" + tagsentry[10], tagsentry[3]);
                     if (trEntry.length > 0) {
                        trEntry = iUtil.setArray(trEntry, 9, false);
                        result[0] = trEntry[2];//conn
                        result[1] = trEntry[3];//xpath
                        result[2] = trEntry[4];//file
                        result[4] = trEntry[5]; //partner user
                        result[5] = trEntry[6]; //partner pass
                        result[6] = trEntry[7];

                        if (trEntry[8].length() > 0) {
                           result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry[8]); //rules
                        }
                        noMatch = false;
                     }
                     if (noMatch) { //if not match from Sender and Type - take first from the list by partner+type
                        String groupResults[][] = new String[1][];
                        trans.getTransLst(groupEdi, tagsentry[1] + "_" + tagsentry[10], tagsentry[3], groupResults);
                        if (groupResults[0].length > 0) {
                           String trEntryLst[] = iUtil.getCsv(groupResults[0][0]);
                           trEntryLst = iUtil.setArray(trEntryLst, 9, false);
                           result[0] = trEntryLst[2];//conn
                           result[1] = trEntryLst[3];//xpath
                           result[2] = trEntryLst[4];//file
                           result[4] = trEntryLst[5]; //partner user
                           result[5] = trEntryLst[6]; //partner pass
                           result[6] = trEntryLst[7];

                           if (trEntryLst[8].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntryLst[8]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch) { // if not match from Sender and Type
                        String trEntry2[] = trans.getTrans(groupEdi, tagsentry[1] + "_" + tagsentry[10]);
                        if (trEntry2.length > 0) {
                           trEntry2 = iUtil.setArray(trEntry2, 8, false);
                           result[0] = trEntry2[1];
                           result[1] = trEntry2[2];
                           result[2] = trEntry2[3];
                           result[4] = trEntry2[4]; //partner user
                           result[5] = trEntry2[5]; //partner pass
                           result[6] = trEntry2[6];

                           if (trEntry2[7].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[7]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch) { // if not match from Sender and Type - take first from the list by type
                        String groupResults[][] = new String[1][];
                        trans.getTransLst(groupEdi, tagsentry[1] + "_" + tagsentry[10], groupResults);
                        if (groupResults[0].length > 0) {
                           String trEntryLst[] = iUtil.getCsv(groupResults[0][0]);
                           trEntryLst = iUtil.setArray(trEntryLst, 9, false);
                           result[0] = trEntryLst[2];//conn
                           result[1] = trEntryLst[3];//xpath
                           result[2] = trEntryLst[4];//file
                           result[4] = trEntryLst[5]; //partner user
                           result[5] = trEntryLst[6]; //partner pass
                           result[6] = trEntryLst[7];

                           if (trEntryLst[8].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntryLst[8]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch) { // if not match from Sender/receiver
                        String trEntry2[] = trans.getTrans(groupEdi, tagsentry[1], tagsentry[3]);
                        if (trEntry2.length > 0) {
                           trEntry2    = iUtil.setArray(trEntry2, 9, false);
                           result[0] = trEntry2[2];
                           result[1] = trEntry2[3];
                           result[2] = trEntry2[4];
                           result[4] = trEntry2[5]; //partner user
                           result[5] = trEntry2[6]; //partner pass
                           result[6] = trEntry2[7];

                           if (trEntry2[8].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[8]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch) { // if not match from  Sender
                        String trEntry2[] = trans.getTrans(groupEdi, tagsentry[1]);
                        if (trEntry2.length > 0) {
                           trEntry2    = iUtil.setArray(trEntry2, 8, false);
                           result[0] = trEntry2[1];
                           result[1] = trEntry2[2];
                           result[2] = trEntry2[3];
                           result[4] = trEntry2[4]; //partner user
                           result[5] = trEntry2[5]; //partner pass
                           result[6] = trEntry2[6];

                           if (trEntry2[7].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[7]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch) { // if not match from Receiver
                        String trEntry2[] = trans.getTrans(groupEdi, tagsentry[3]);
                        if (trEntry2.length > 0) {
                           trEntry2    = iUtil.setArray(trEntry2, 8, false);
                           result[0] = trEntry2[1];
                           result[1] = trEntry2[2];
                           result[2] = trEntry2[3];
                           result[4] = trEntry2[4]; //partner user
                           result[5] = trEntry2[5]; //partner pass
                           result[6] = trEntry2[6];

                           if (trEntry2[7].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[7]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch && tagsentry[12].length() > 0) { // search the "-gs" group
                        String trEntry2[] = trans.getTrans(groupEdi + "-gs", tagsentry[12] + "_" + tagsentry[10], tagsentry[13]);
                        if (trEntry2.length > 0) {
                           trEntry2    = iUtil.setArray(trEntry2, 9, false);
                           result[0] = trEntry2[2];
                           result[1] = trEntry2[3];
                           result[2] = trEntry2[4];
                           result[4] = trEntry2[5]; //partner user
                           result[5] = trEntry2[6]; //partner pass
                           result[6] = trEntry2[7];

                           if (trEntry2[8].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[8]); //rules
                           }
                           noMatch = false;
                        }
                        if (noMatch) {
                           trEntry2 = trans.getTrans(groupEdi + "-gs", tagsentry[12] + "_" + tagsentry[10]);
                           if (trEntry2.length > 0) {
                              trEntry2    = iUtil.setArray(trEntry2, 8, false);
                              result[0] = trEntry2[1];
                              result[1] = trEntry2[2];
                              result[2] = trEntry2[3];
                              result[4] = trEntry2[4]; //partner user
                              result[5] = trEntry2[5]; //partner pass
                              result[6] = trEntry2[6];

                              if (trEntry2[7].length() > 0) {
                                 result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[7]); //rules
                              }
                              noMatch = false;
                           }
                        }
                        if (noMatch) {
                           trEntry2 = trans.getTrans(groupEdi + "-gs", tagsentry[12], tagsentry[13]);
                           if (trEntry2.length > 0) {
                              trEntry2    = iUtil.setArray(trEntry2, 9, false);
                              result[0] = trEntry2[2];
                              result[1] = trEntry2[3];
                              result[2] = trEntry2[4];
                              result[4] = trEntry2[5]; //partner user
                              result[5] = trEntry2[6]; //partner pass
                              result[6] = trEntry2[7];

                              if (trEntry2[8].length() > 0) {
                                 result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[8]); //rules
                              }
                              noMatch = false;
                           }
                        }
                        if (noMatch) {
                           trEntry2 = trans.getTrans(groupEdi + "-gs", tagsentry[12]);
                           if (trEntry2.length > 0) {
                              trEntry2    = iUtil.setArray(trEntry2, 8, false);
                              result[0] = trEntry2[1];
                              result[1] = trEntry2[2];
                              result[2] = trEntry2[3];
                              result[4] = trEntry2[4]; //partner user
                              result[5] = trEntry2[5]; //partner pass
                              result[6] = trEntry2[6];

                              if (trEntry2[7].length() > 0) {
                                 result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[7]); //rules
                              }
                              noMatch = false;
                           }
                        }
                        if (noMatch) {
                           trEntry2 = trans.getTrans(groupEdi + "-gs", tagsentry[13]);
                           if (trEntry2.length > 0) {
                              trEntry2    = iUtil.setArray(trEntry2, 8, false);
                              result[0] = trEntry2[1];
                              result[1] = trEntry2[2];
                              result[2] = trEntry2[3];
                              result[4] = trEntry2[4]; //partner user
                              result[5] = trEntry2[5]; //partner pass
                              result[6] = trEntry2[6];

                              if (trEntry2[7].length() > 0) {
                                 result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[7]); //rules
                              }
                              noMatch = false;
                           }
                        }
                     }
                     //defaults for EDI
                     if (noMatch) { // if not match from Sender/Receiver
                        String trEntry2[] = trans.getTrans(groupEdi + "-def", "default_" + tagsentry[10]);
                        if (trEntry2.length > 0) {
                           trEntry2    = iUtil.setArray(trEntry2, 8, false);
                           result[0] = trEntry2[1];
                           result[1] = trEntry2[2];
                           result[2] = trEntry2[3];
                           result[4] = trEntry2[4]; //partner user
                           result[5] = trEntry2[5]; //partner pass
                           result[6] = trEntry2[6];

                           if (trEntry2[7].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, trEntry2[7]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch && defXml.length() > 0) {
                        String xmlTagNodePartnerDef[] = trans.getTrans(groupEdi + "-def", defXml);// get default for this partner
                        if (xmlTagNodePartnerDef.length > 0) {
                           xmlTagNodePartnerDef = iUtil.setArray(xmlTagNodePartnerDef, 8, false);
                           result[0] = xmlTagNodePartnerDef[1];//connection
                           result[1] = xmlTagNodePartnerDef[2];//xpath
                           result[2] = xmlTagNodePartnerDef[3];//file
                           result[4] = xmlTagNodePartnerDef[4]; //partner user
                           result[5] = xmlTagNodePartnerDef[5]; //partner pass
                           result[6] = xmlTagNodePartnerDef[6];

                           if (xmlTagNodePartnerDef[7].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, xmlTagNodePartnerDef[7]); //rules
                           }
                           noMatch = false;
                        }
                     }
                     if (noMatch) { // get general default
                        String xmlTagNodePartnerDef[] = trans.getTrans(groupEdi + "-def", "default");
                        if (xmlTagNodePartnerDef.length > 0) {
                           xmlTagNodePartnerDef = iUtil.setArray(xmlTagNodePartnerDef, 8, false);
                           result[0] = xmlTagNodePartnerDef[1];//connection
                           result[1] = xmlTagNodePartnerDef[2];//xpath
                           result[2] = xmlTagNodePartnerDef[3];//file
                           result[4] = xmlTagNodePartnerDef[4]; //partner user
                           result[5] = xmlTagNodePartnerDef[5]; //partner pass
                           result[6] = xmlTagNodePartnerDef[6];

                           if (xmlTagNodePartnerDef[7].length() > 0) {
                              result[7] = IO.setUniqueName(sourcePath, sourceName, xmlTagNodePartnerDef[7]); //rules
                           }
                           noMatch = false;
                        }
                     }
                  } //XML or EDI partner
                  if (trans != null) {
                     trans.close();
                  }
               }
            }
         }
      }
      if (noMatch) {
         return null;
      } else {
         return (new Copy()).arrayCopy(result);
      }
   } //getMatch
}
