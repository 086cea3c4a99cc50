/*
 * JBoss-style service lifecycle contract of create, start, stop and destroy, with destroy also
 * exposed as a managed operation.
 */
package com.hp.nas.datasource;

public interface BaseServiceMBean
{
   
      
    public void create() throws Exception;
    public void start() throws Exception;
    public void stop();
    
   /**
    *  @jmx:managed-operation
    */
    public void destroy();
   
}
