import Actions.CActExtension;

import Conditions.CCndExtension;

import Expressions.CValue;

import Extensions.CExtension;

import RunLoop.CRun;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Example host: does the runtime's part for CRunDownload. Reads lines "action N P...",
 * "condition N P..." and "expression N P..." from standard input, hands each to the object with
 * its parameters (a whole number as a number, any other word as text) and prints what each
 * condition and expression gives. At the end of input the object is destroyed.
 */
public class DownloadExample
{
	public static void main(String[] args) throws IOException
	{
		CRunDownload object=create();
		BufferedReader reader=new BufferedReader(new InputStreamReader(System.in));
		for(String line;(line=reader.readLine())!=null;)
		{
			try
			{
				String result=handle(object,line);
				if(result!=null)
					System.out.println(result);
			}
			catch(RuntimeException e)
			{
				System.out.println("error: "+e);
			}
		}
		object.destroyRunObject(false);
	}
	static CRunDownload create()
	{
		CRunDownload object=new CRunDownload();
		object.rh=new CRun();
		object.ho=new CExtension();
		object.createRunObject(null,null,0);
		return object;
	}
	static String handle(CRunDownload object,String line)
	{
		String[] words=line.trim().split("\\s+");
		if(words.length<2)
			return null;
		int num=Integer.parseInt(words[1]);
		Object[] params=new Object[words.length-2];
		for(int i=2;i<words.length;i++)
			params[i-2]=words[i].matches("-?\\d+") ? (Object)Integer.valueOf(words[i]) : words[i];
		switch(words[0])
		{
		case "action":
			object.action(num,new CActExtension(params));
			return null;
		case "condition":
			return String.valueOf(object.condition(num,new CCndExtension(params)));
		case "expression":
			for(Object param:params)
				object.ho.pushExpParam(param instanceof Integer ? new CValue((Integer)param) : new CValue((String)param));
			return object.expression(num).getString();
		}
		return "error: unknown word "+words[0];
	}
}
