/*
 * Parses a multipart request once, keeps only its file parts, and writes them to disk under
 * native, given or generated names. Callers may first check or filter the files by extension with
 * validateExt or parseAlloedExt, then call one upload method. Each upload method returns
 * UploadFile records carrying the field name, the local path and the final names.
 */
package com.melrolix.common.web.upload;

import com.melrolix.common.util.DateUtil;
import com.melrolix.common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class FileUploadUtil {
	
	private List fileItems;
	
	public FileUploadUtil( HttpServletRequest request,long maxSize) throws FileUploadException{
		
		if(!ServletFileUpload.isMultipartContent(request)) throw new FileUploadException("This request is not a mutipart request,please check the html form.");
		
		FileItemFactory factory=new DiskFileItemFactory();
		
		ServletFileUpload fileUpload=new ServletFileUpload(factory);
		
		// Zero leaves the library's per-file size limit unchanged.
		if(maxSize!=0){
			fileUpload.setFileSizeMax(maxSize);
		}
		
		List nativeList=fileUpload.parseRequest(request);
		
		// keep only the uploaded files, drop plain form fields
		for(Iterator it=nativeList.iterator();it.hasNext();){
			FileItem fileItem=(FileItem)it.next();
			// Removing through the iterator is what allows the list to be edited while it is
			// walked.
			if(fileItem.isFormField()) it.remove();
		}
		this.fileItems=nativeList;
	}
	
	public boolean validateExt(String extAllowed){
		for(Iterator it=this.fileItems.iterator();it.hasNext();){
			FileItem item=(FileItem)it.next();
			String filename=item.getName();
			// Items with an empty name, such as file inputs left blank, are not checked.
			if(filename.length()>0){
				String ext=extOf(filename);
				if(StringUtils.isBlank(ext)) return false;
				if(!isExtAllowed(extAllowed,ext)) return false;
			}
		}
		return true;
	}
	
	/**
	 * Drops each file whose extension is missing or not allowed, and returns this so an upload
	 * call can follow.
	 */
	public FileUploadUtil parseAlloedExt(String extAlloed){
		for(Iterator it=this.fileItems.iterator();it.hasNext();){
			FileItem item=(FileItem)it.next();
			String filename=item.getName();
			if(filename.length()>0){
				String ext=extOf(filename);
				if(StringUtils.isBlank(ext)){
					it.remove();
					continue;
				}
				if(!isExtAllowed(extAlloed,ext)){
					it.remove();
				}
			}
		}
		return this;
	}
	
	// extension including the leading dot, empty when the name has none
	private static String extOf(String filename){
		int dot=filename.lastIndexOf(".");
		return dot==-1?"":filename.substring(dot);
	}
	
	private static boolean isExtAllowed(String extAllowed,String ext){
		String allowed=extAllowed.toLowerCase();
		String e=ext.toLowerCase();
		int from=0;
		int pos;
		// Searches for the extension, dot included, in the allowed text without regard to case; a
		// hit counts only when the end of the text or a non-letter-or-digit follows it. With
		// ".jpg,.jpeg", ".jpg" matches at 0 before a comma, while ".jp" fails at 0 and again at 5
		// because letters follow.
		while((pos=allowed.indexOf(e,from))!=-1){
			int end=pos+e.length();
			if(end>=allowed.length()||!Character.isLetterOrDigit(allowed.charAt(end))) return true;
			from=pos+1;
		}
		return false;
	}
	
	public UploadFile upload(String localPath,String localFileName) throws Exception{
		// Only the first file is written; null is returned when there are none.
		if(this.fileItems.size()>0) return this.upload((FileItem)this.fileItems.get(0),localPath,localFileName,false);
		return null;
	}
	
	public UploadFile uploadWithNativeName(String localPath)throws Exception{
		if(this.fileItems.size()>0) return this.upload((FileItem)this.fileItems.get(0),localPath,null,false);
		return null;
	}
	
	
	public List uploadsWithNativeNames(String localPath) throws Exception{
		List list=new ArrayList();
		for(Iterator it=this.fileItems.iterator();it.hasNext();){
			// The list may hold null for items whose name is blank.
			list.add(this.upload((FileItem)it.next(),localPath,null,false));
		}
		return list;
	}
	
	public List uploadsWithAutoName(String localPath)throws Exception{
		List list=new ArrayList();
		for(Iterator it=this.fileItems.iterator();it.hasNext();){
			list.add(this.upload((FileItem)it.next(),localPath,null,true));
		}
		return list;
	}
	
	
	private UploadFile upload(FileItem item,String localPath,String name,boolean autoName) throws Exception{
		String filename=item.getName();
		// Items with a blank name are skipped and give null.
		if(!StringUtils.isBlank(filename)){
			String ext=extOf(filename);
			File dir=new File(localPath);
			if(!dir.exists()){
				dir.mkdirs();
			}
			if(autoName){
				// Generated names are the DateUtil text, an underscore and the byte size: a
				// 12345-byte png becomes <time>_12345.png, or <time>_12345_1.png if that file
				// exists.
				String auto=new StringBuffer(DateUtil.format(DateUtil.yyyyMMddHHmm))
				.append("_")
				.append(item.getSize())
				.toString();
				filename=auto+ext;
				// a number keeps an earlier upload of the same minute and size
				for(int n=1;new File(dir,filename).exists();n++){
					filename=new StringBuffer(auto).append("_").append(n).append(ext).toString();
				}
			}else if(StringUtils.isBlank(name)){
				// Some clients send the full client path, so separators are normalized and only
				// the last segment is kept.
				filename=filename.replace("\\", "/");
				filename=filename.substring(filename.lastIndexOf("/")+1);
			}else{
				filename=new StringBuffer(name).append(ext).toString();
			}
			String fullName=new StringBuffer(localPath).append(File.separator).append(filename).toString();

			String filedName=item.getFieldName();
			File file=new File(fullName);
			item.write(file);
			UploadFile f=new UploadFile();
			f.setFiledName(filedName);
			// localName holds the given name, which is null for native and generated names, while
			// nativeName holds the name actually written.
			f.setLocalName(name);
			f.setLocalPath(localPath);
			f.setNativeName(filename);
			return f;
		}
		return null;
	}
	
	
	public Map upload(HttpServletRequest request,String localDir,Map files){
		return null;
	}
	
	public static void main(String[] args) {

	}

}
