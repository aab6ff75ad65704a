/*
 * Wraps each Struts dispatch in a fixed sequence: look up the Spring web context, run init once,
 * call beforeExecute, dispatch to the method named by the mapping, then call afterExecute. An
 * exception anywhere in that sequence becomes a message stored on the request and a forward chosen
 * from configuration. Subclasses override the hooks and call helpers that search request, session
 * and servlet-context scopes, build URIs, read the logged-in user and clear a form's Date
 * properties by reflection. validate reads the Hibernate column mapping of the form's class
 * through the Spring session factory bean.
 */
package com.melrolix.common.web.action;

import com.melrolix.bms.adm.model.dto.TBmsUserDTO;
import com.melrolix.common.config.GlobalConfig;
import com.melrolix.common.exception.AppException;
import com.melrolix.common.exception.ValidateException;
import com.melrolix.common.util.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.springframework.orm.hibernate3.LocalSessionFactoryBean;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public  abstract class BaseAction extends MappingDispatchAction {
    private static Log log = LogFactory.getLog(BaseAction.class);
    /**
     * Reassigned at the start of every execute call, so getBeanContext returns null until this
     * action has handled a request.
     */
    private WebApplicationContext beanContext;
   /**
    * Set only after init returns normally; if init throws, this stays false and init runs again on
    * the next request.
    */
   private boolean hasInit = false;
   /**
    * Argument type list used to look up one-argument Date setters.
    */
   private static Class[] DATE_TYPE_PARAMETERS = {Date.class};

   public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,HttpServletResponse response) throws Exception {
      beanContext = WebApplicationContextUtils.getRequiredWebApplicationContext(this.getServlet().getServletContext());
      ActionForward forward ;
      //这里可以进行异常统一的封装和处理
      try{
         if(!hasInit){
            this.init(mapping, form, request, response);
            hasInit = true;
         }
         /*
          * 一、业务逻辑之前可以添加初始的一些处理，比如权限验证等等，
          * 如果权限验证失败，返回特定错误页面
          * 注：forward为null之后才会执行execute方法体
          */
         ActionForward tempForward = beforeExecute(mapping, form, request, response);
         // A non-null forward from beforeExecute skips both the dispatch and afterExecute.
         if(tempForward!=null){
            return tempForward;
         }
         // MappingDispatchAction calls the method of this class named by the mapping's parameter
         // attribute.
         forward = super.execute(mapping, form, request, response);//执行代码之后


         //二、返回之前还可以对forward对象进行一些处理
         tempForward = afterExecute(mapping, form, request, response);
         if(tempForward!=null){
            forward = tempForward;
         }
      }catch(Exception e){
         // Exceptions from init, either hook or the dispatched method all end here, and the
         // forward built from the exception replaces any normal result.
         forward =  this.handExcpetion(mapping, form, request, response,e);
      }
      return forward;
   }
  
   protected ActionForward beforeExecute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
         HttpServletResponse response) throws Exception {
      return null;
   }


   protected ActionForward afterExecute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
      return null;//直接返回mapping中定义的跳转
   }
   protected void init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
   }


   /**
    * 封装异常，如有匹配返回包装之后的错误信息，没有匹配的直接返回系统错误信息。
    */
   protected ActionForward handExcpetion(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, Exception e)
	throws Exception{
	      String msg = "";
	      // An AppException supplies its own text, or else a message key built as group.key: group
	      // "user" and key "notfound" resolve "user.notfound" with its params in the request
	      // locale. ValidateException is not logged.
	      if(e instanceof AppException){
               AppException exception = (AppException)e;
                msg = exception.getMsg();
                if(msg==null){
                   msg = this.getBeanContext().getMessage(exception.getGroup()+"."+exception.getKey(), exception.getParams(),request.getLocale());
                }
                if(!(e instanceof ValidateException)){
                   log.error(e);
                   e.printStackTrace();
                }
             
          }else{
             log.error(e);
             e.printStackTrace();
             // Any exception that is not an AppException shows the generic "common.systemerror"
             // message.
             msg = this.getBeanContext().getMessage("common.systemerror", null ,request.getLocale());
          }
         CommonMapping mping = new CommonMapping(msg,GlobalConfig.getProperty("sys.core","message_alert_type"));
         request.setAttribute("mping", mping);
         String name = e.getClass().getName();
         // A forward name can be configured for each exception class under its fully qualified
         // name in the exceptionMapping group. Without one, the shared commonMapping forward is
         // used, so that forward must exist in the mapping.
         String mp = GlobalConfig.getProperty("exceptionMapping",name);
         if(StringUtils.isBlank(mp)){
            return mapping.findForward("commonMapping");
         }else{
            return mapping.findForward(mp);
         }
         
   }


   protected List validate(ActionForm form){//提供默认数据源名字
      return this.validate(form,null);
   }
   private List validate(ActionForm form, String sessionFactoryName) {
      List errors = new ArrayList();
      // A null name falls back to the bean "sessionFactory". A null form returns the empty list
      // before any lookup.
      if(sessionFactoryName==null){
         log.debug("user the default sessionfacory to validate the FormBean: " + form);
         sessionFactoryName = "sessionFactory";
      }
      if(form==null){
         log.debug("The target form is null, do'nt validate.");
         return errors;
      }


      // The & prefix makes Spring return the LocalSessionFactoryBean itself rather than the
      // SessionFactory it builds, which gives access to the Hibernate Configuration.
      LocalSessionFactoryBean sf = (LocalSessionFactoryBean)this.beanContext.getBean("&"+sessionFactoryName);
      if(sf!=null){
         Configuration cfg = sf.getConfiguration();
         // Looks up the mapping by the form's class name, so the form class itself must be a
         // mapped entity.
         PersistentClass cls = cfg.getClassMapping(form.getClass().getName());
         Iterator it = cls.getPropertyIterator();
         while(it.hasNext()){
            Property p = (Property)it.next();
            String type = p.getType().getName();
            Iterator colIt = p.getColumnIterator();
            // Only the first column of each property is read; a collection or formula has none.
            Object first = colIt.hasNext() ? colIt.next() : null;
            if(!(first instanceof Column)){
               continue;
            }
            Column col = (Column)first;
            int precision = col.getPrecision();
            int scale = col.getScale();
            boolean isNullable = col.isNullable();
            String comment = col.getComment();
            int length = col.getLength();
            if("java.lang.String".equals(type)){
            
            }else if("java.lang.Long".equals(type)){
            
            }else if("".equals(type)){
            
            }else if("".equals(type)){
            
            }else if("".equals(type)){
            
            }
         }
      }else{
         log.error("Can't get sessionFactoryBean with bean name: " + sessionFactoryName +", please check: applicationContext.xml file, validate failed.");
      }
      return errors;
   }


   protected WebApplicationContext getBeanContext() {
      return beanContext;
   }
  
   protected HttpSession getSession(HttpServletRequest request){
      return request.getSession();
   }
  
   protected Object getSessionAttribute(HttpServletRequest request,String name){
      return this.getSession(request).getAttribute(name);
   }
  
    protected Object getRequestAttribute(HttpServletRequest request,String name){
       return request.getAttribute(name);
   }
    
  
   protected Object getServletAttribute(String name){
      return this.getServlet().getServletContext().getAttribute(name);
   }
  
   protected String getParameter(HttpServletRequest request, String name){
      return request.getParameter(name);
   }
  
   /**
    * Searches in order: request parameter, request attribute, session attribute, servlet-context
    * attribute. The first non-null value wins, so a parameter hides attributes with the same name.
    */
   protected Object getAttribute(HttpServletRequest request, String name){
      Object re = this.getParameter(request, name);
      if(re == null){
          re = this.getRequestAttribute(request,name);
          if(re == null){
                re = this.getSessionAttribute(request,name);
                if(re == null){
                    re = this.getServletAttribute(name);
                }
            }
      }
      return re;
   }
  
   protected String getRealUri(ActionMapping mapping,String methodName){
      
      // The servlet mapping is cut at its first dot, so "*.do" leaves ".do".
      String key = (String)this.servlet.getServletContext().getAttribute("org.apache.struts.action.SERVLET_MAPPING");
       int i = key.indexOf(".");
       if(i != -1){
          key = key.substring(i);
       }
       String mPath = mapping.getPath();
       String[] sp = mPath.split("/");
       // With module prefix "", path "/user/list" and methodName "save", sp is ["", "user",
       // "list"] and the result is "/user/save.do". A null methodName keeps the mapping's own
       // path.
       return mapping.getModuleConfig().getPrefix()+ ( methodName==null?mapping.getPath():"/"+sp[1]+"/"+methodName) + key;
    }

   /**该方法是获得实际映射到的真实的uri路径
    */
   protected String getRealUri(ActionMapping mapping) {
      return getRealUri(mapping, null);
   }


   /*  
    * ================================下面是操作form的一些工具和方法================================
    * */
   protected TBmsUserDTO  getUser(HttpServletRequest request) throws AppException{
       
       // request.getSession() creates a session when none exists; a new session holds no
       // loginUser, so the result is then null.
       return (TBmsUserDTO)request.getSession().getAttribute("loginUser");
   }

   
   /**
    * 该方法负责把form对象中的date类型的属性值置空
    * @param form
    * @param request
    */
   protected void initFormBeanDateProperty(ActionForm form,HttpServletRequest request){
       // getMethods lists only public methods, including inherited ones, so only public Date
       // getters are cleared.
       Method[] methods = form.getClass().getMethods();
       for (int j = 0; j < methods.length; j++) {//找到属性的set方法，用反射调用并置空
           String name = methods[j].getName();
           if("java.util.Date".equals(methods[j].getReturnType().getName()) && name.startsWith("get")){
                // Swaps the leading g for s, so getBirthday becomes setBirthday.
                name = "s" + name.substring(1);//setting method
            try{
                // A getter with no matching public Date setter makes getMethod throw; the empty
                // catch skips it, and that property keeps its value.
                Method s = form.getClass().getMethod(name,DATE_TYPE_PARAMETERS);
                if(s != null){
                    s.invoke(form,new Object[]{null});
                }
            }catch(Exception e){
            }
            }
       }
   
   }
}
