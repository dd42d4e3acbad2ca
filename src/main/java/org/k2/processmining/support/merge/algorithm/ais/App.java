/*
 * Test driver for the merge: reads two XES logs from fixed paths, drops a UTF-8 byte order mark,
 * parses them, resets the static Link tables and runs AISMerger with settings from a
 * ParametersPanel. It then prints the elapsed time as hours:minutes:seconds:milliseconds, hands
 * the result to a ResultPanel and clears the static fields that the merge filled.
 */
package org.k2.processmining.support.merge.algorithm.ais;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.deckfour.xes.in.XesXmlParser;
import org.deckfour.xes.model.XLog;

public class App 
{
	static XLog log1,log2;
	static Object o;
    public static void main( String[] args) throws IOException
    {
		File file1 = new File("D:///temp//log20160701OTM_1.xes");
		InputStream input1 = new FileInputStream(file1);
		InputStream noBomInput1 = App.checkForUtf8BOMAndDiscardIfAny(input1);
		XesXmlParser xxp1 = new XesXmlParser();
		List<XLog> list1 = new ArrayList<XLog>();
		// This local variable shadows the static log1 field, which stays null.
		XLog log1 = null;
		// A parse failure is only printed; the list then stays empty and log1 stays null.
		try{list1 = xxp1.parse(noBomInput1);}catch (Exception e){e.printStackTrace();}
		System.out.println("Log1 size: "+list1.size());
		// Only the first log in a file is used.
		if (!list1.isEmpty()) log1 = list1.get(0);
		File file2 = new File("D:///temp//log20160701OTM_2.xes");
		InputStream input2 = new FileInputStream(file2);
		InputStream noBomInput2 = App.checkForUtf8BOMAndDiscardIfAny(input2);
		XesXmlParser xxp2 = new XesXmlParser();
		List<XLog> list2 = new ArrayList<XLog>();
		XLog log2 = null;
		try{list2 = xxp2.parse(noBomInput2);}catch (Exception e){e.printStackTrace();}
		System.out.println("Log2 size: "+list2.size());
		if (!list2.isEmpty()) log2 = list2.get(0);

		System.out.println("log1: "+log1.size()+"  log2: "+log2.size());

        System.out.println( "Hello World! This is a test program!" );

		//初始化全局数组
		Link.links = new HashMap<Integer, HashMap<Integer, Link>>(log1.size());
		Link.estIndivFitnScores = new HashMap<Integer, Double>(log2.size());
        ParametersPanel parameters = new ParametersPanel();
		Date start = new Date();
        AISMerger merger = new AISMerger(parameters.getSettings());
		AISMergerResult result = merger.merge(log1, log2);
		XLog rlog = result.getResult();
		//输出代码
		Date stop = new Date();
		long temp = stop.getTime()-start.getTime();
		long msec = temp % 1000;
		temp = (temp - msec) / 1000;
		long sec = temp % 60;
		temp = (temp - sec) / 60;
		long min = temp % 60;
		temp = (temp - min) / 60;
		System.out.println(" => "+temp+":"+min+":"+sec+":"+msec);
		//显示计算结果
		new ResultPanel(result);

        //释放静态存储的数据
        AISMerger.settings=null;
        Population.log1=null;
        Population.log2=null;
        Link.links=null;
        Link.estIndivFitnScores=null;

    }

    /*
     * Skips a UTF-8 byte order mark at the start of the stream, if there is one
     */
    private static InputStream checkForUtf8BOMAndDiscardIfAny(InputStream inputStream) throws IOException {
        // A pushback capacity of 3 lets all three BOM bytes be put back.
        PushbackInputStream pushbackInputStream = new PushbackInputStream(new BufferedInputStream(inputStream), 3);
        byte[] bom = new byte[3];
        if (pushbackInputStream.read(bom) != -1) {
            // EF BB BF is the UTF-8 byte order mark; any other first three bytes are unread so
            // that the parser sees the stream from its start.
            if (!(bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF)) {
                pushbackInputStream.unread(bom);
            }
        }
        return pushbackInputStream;
    }
}
