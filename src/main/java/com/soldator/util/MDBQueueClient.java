package com.soldator.util;

import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.Serializable;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.InitialContext;

/**
 * This client establishes a connection to an MDB queue.
 */
public class MDBQueueClient implements ExceptionListener
{
	/**
	 * A null conn means not connected; send reconnects lazily, and close and onException reset it
	 * to null.
	 */
	QueueConnection	conn;
	QueueSession	session;
	String			queName;
	Queue			queue;

	private static LogPrinter	sLog	= Log.getLog("Feature/IPManagement");
 
	public MDBQueueClient(String qName)
	{
		queName = qName;
	}

	/**
	 * Create the connection and the sender.
	 */
	public void setupPTP()
	{
		try
		{
			InitialContext iniCtx = new InitialContext();
			Object tmp = iniCtx.lookup("java:/ConnectionFactory");
			QueueConnectionFactory qcf = (QueueConnectionFactory) tmp;
			conn = qcf.createQueueConnection();
			// Registering this client makes connection failures call onException, which closes so
			// the next send reconnects.
			conn.setExceptionListener(this);
			queue = (Queue) iniCtx.lookup(queName);
			session = conn.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			conn.start();
			if (sLog.atDebug()) sLog.debug(this, "Created message connection");
		}
		catch (Exception jms)
		{
			// Cleared so send reports failure instead of using a connection that was only partly
			// set up.
			close();
			conn = null;
			sLog.error(this, "Exception establishing message connection to queue " + queName + 
					". Event triggered dynamic group update will not function.", jms);
		}
	}

	/**
	 * Sends a message to the queue
	 * @param payload
	 * @return true of message sent.  If false an error was encountered in sending.  Error will have been logged.
	 */
	public boolean send(Serializable payload)
	{
		if (conn == null)
		{
			setupPTP();
		}
		
		if (conn==null) {
			// not connected and can't connect.  function will not work as expected
			return false;
		}
		
		if (sLog.atDebug()) sLog.debug(this, "Send payload [[" + payload + "]]" );

		QueueSender send = null;
		try
		{
			// A new sender is created on each send and closed once the send is done.
			send = session.createSender(queue);
			ObjectMessage om = session.createObjectMessage();
			om.setObject(payload);
			send.send(om);
			
			if (sLog.atDebug()) sLog.debug(this, "Payload sent");

		}
		catch (JMSException e)
		{
			sLog.error(this, "Error sending payload to queue " + queName + ", dynamic group update will not be triggered", e);
			return false;
		}
		finally
		{
			if (send != null)
			{
				try
				{
					send.close();
				}
				catch (JMSException e)
				{
					if (sLog.atDebug()) sLog.debug(this, "Error closing sender, ignore", e);
				}
			}
		}
		return true;
	}

	public void close()
	{
		try
		{
			if (session != null)
			{
				try
				{
					session.close();
				}
				catch (Exception e)
				{
					if (sLog.atDebug()) sLog.debug(this, "Error closing session, ignore", e);
				}
			}

			if (conn != null) 
			{
				conn.close();
			}
		}
		catch (Exception jmse)
		{
			if (sLog.atDebug()) {
				sLog.debug(this, "Error closing connection, ignore", jmse);
			}
			// ignore
		}
		// Set even if closing threw, so the next send always tries a fresh connection.
		conn = null;
	}

	/**
	 * Close connection.
	 */
	public void destroy() 
	{
		close();
	}
	
	public void onException(JMSException jms)
	{
		sLog.error(this, "Listner exception, resetting connection", jms);
		close();
	}
}
