package com.soldator.util.ip;

import com.soldator.util.MalformedIPAddressException;
import com.soldator.util.Message;

import java.math.BigInteger;

/**
 * Object representing a single subnet (CIDR) record.
 *
 */
public class Subnet
{
   
   /** default subnet mask for ipv4 */
   public final static String DEFAULT_V4_SUBNET_MASK = "255.255.255.255";
   
   /** default subnet mask for ipv6 */
   public final static String DEFAULT_V6_SUBNET_MASK = "128";

   /** This is the constant used for base two arithmetic */
   public static final BigInteger BASE_TWO = new BigInteger("2");

   /**
    * All-ones values: 2^128-1, and 2^32-1 = 4294967295. Shifting these left and masking them
    * builds the network masks below.
    */
   private final static BigInteger MAX_V6_ADDRESSES = BASE_TWO.pow(128).subtract(BigInteger.ONE);
   private final static long MAX_V4_ADDRESSES = (long)(Math.pow(2, 32) - 1);

   private String mAddress;
   private int mSubnetBitCount; // number of bits in the subnet mask
   private final String mNetworkStart;  // Padded network start address
   private final String mNetworkEnd; // Padded network end address
   private short version = 4;
   
   /**
    * Constructs an Entry for the specified subnet and subnet mask.
    *
    * @param address the IPv6 or IPv4 address to lookup
    * @param subnetMask String containing IPv6 bit count, or IPv4 bit count or dotted-quad IPv4 mask
    * @throws MalformedIPAddressException
    */
   public Subnet(String address, String subnetMask) 
   throws MalformedIPAddressException
   {
      long value;
      int hostPortionBits = 0; // bit count for appropriate network size.
      
      if (IPAddressValidator.isIPv4Address(address)) {
         version = 4;
      } else if (IPAddressValidator.isIPv6Address(address)) {
         version = 6;
      } else {
         throw new MalformedIPAddressException(Message.get("msg/malformed_ip", address));
      }
      

      //If no mask specify, then assume full bandwidth
      if (subnetMask == null || subnetMask.trim().length() == 0) {
    	  if (version == 6) {
    		  subnetMask = "128";
    	  } else {
    		  subnetMask="255.255.255.255";
    	  }
      }

      // First check if it is a subnet bit count  (Eg: 24).
      try {
         // A numeric mask is a prefix length, and the host bits are the rest, e.g. /24 on IPv4
         // leaves 8.
         mSubnetBitCount = Integer.parseInt(subnetMask);

         if(version == 6)
            hostPortionBits = 128 - mSubnetBitCount;
         else
            hostPortionBits = 32 - mSubnetBitCount;
      }
      catch (NumberFormatException nfe) {
         // Otherwise it must be a dotted-quad IPv4 mask
         if (version == 4 && IPAddressValidator.isIPv4Address(subnetMask)) {
           long size = (MAX_V4_ADDRESSES - IPUtils.IPToNumber(subnetMask).longValue());
           while(size > 0)
            {
              size = size >> 1;
              hostPortionBits++;
            }
            mSubnetBitCount = 32-hostPortionBits;
         } else{
            throw new MalformedIPAddressException(Message.get("msg/invalid_subnet_mask", subnetMask));
         }
      }
      
      // Check subnet bit count.  Must be between 0 and 32 for IPv4, or 0 and 128 for IPv6
       if (mSubnetBitCount < 0 || mSubnetBitCount > (version == 6 ? 128 : 32)){
            throw new MalformedIPAddressException(Message.get("msg/invalid_subnet_mask", subnetMask));
       }
       
      try
      {
         // A purely numeric address is read as an IPv4 integer, e.g. "167772161" becomes 10.0.0.1.
         value = Long.parseLong(address); // support IPv4 address in long format
         mAddress = IPUtils.numberToIPv4(value);
      }
      catch (NumberFormatException nfe)
      {
         mAddress = address;
      }


      BigInteger numValue = IPUtils.IPToNumber(mAddress);
      
      if(version == 4) {
       value = MAX_V4_ADDRESSES << hostPortionBits;
       value &= MAX_V4_ADDRESSES;
       value &= numValue.longValue(); 
       mNetworkStart = IPUtils.pad(IPUtils.numberToIPv4(value));
       mNetworkEnd = IPUtils.pad(IPUtils.numberToIPv4(value + ((long)Math.pow(2, 32-mSubnetBitCount)) - 1));
      } else {
          // Same computation as for IPv4, done in 128 bits with BigInteger.
          BigInteger bigval = MAX_V6_ADDRESSES.shiftLeft(hostPortionBits);
          bigval = bigval.and(MAX_V6_ADDRESSES);
          bigval = bigval.and(numValue);
          mNetworkStart = IPUtils.pad(IPUtils.numberToIPv6(bigval));
          mNetworkEnd = IPUtils.pad(IPUtils.numberToIPv6(
                          bigval.add(BASE_TWO.pow(hostPortionBits)).subtract(BigInteger.ONE)
                          ));      
      } 
   }
   
   /**
    * Constructs an IPv4 subnet from a base address and a bitcount
    */
   public Subnet(long start, int size)
   {
	   version = 4;
      // The start is used as given and is not masked down to the prefix.
      mNetworkStart = IPUtils.pad(IPUtils.numberToIPv4(start));
      mSubnetBitCount = size;
      mAddress = mNetworkStart;
      mNetworkEnd = IPUtils.pad(IPUtils.numberToIPv4(start + ((long)Math.pow(2, 32-mSubnetBitCount)) - 1));
   }
   
   /**
    * Constructs an IPv6 subnet from a base address and a bitcount
    */
   public Subnet(BigInteger start, int size)
   {
	   version = 6;
      mNetworkStart = IPUtils.pad(IPUtils.numberToIPv6(start));
      mSubnetBitCount = size;
      mAddress = mNetworkStart;
      mNetworkEnd = IPUtils.pad(IPUtils.numberToIPv6(
              start.add(BASE_TWO.pow(128-mSubnetBitCount)).subtract(BigInteger.ONE)
           ));
   }

   public final String getAddress()
   {
      return mAddress;
   }

   public final String getNetworkStart()
   {
      return mNetworkStart;
   }

   public final String getNetworkEnd()
   {
      return mNetworkEnd;
   }

   /**
    * Returns the prefix bit count, the same as getSubnetBitCount.
    */
   public final int getSubnetSize()
   {
      return mSubnetBitCount;
   }
   
   
   public final int getSubnetBitCount()
   {
      return mSubnetBitCount;
   }
   
   /**
    * Tests whether this subnet contains the specified one.
    *
    * @param cidr The other subnet to compare
    * @return true iff this subnet contains cidr
    */
   public boolean contains(Subnet cidr)
   {
      // Compares padded strings. String order matches numeric order only because both sides are
      // padded to the same width.
      return mNetworkStart.compareToIgnoreCase(cidr.mNetworkStart) <= 0 &&
         mNetworkEnd.compareToIgnoreCase(cidr.mNetworkEnd) >= 0;
   }
   
   /**
    * Tests whether the specified subnet contains this one.
    *
    * @param cidr The other subnet to compare
    * @return true iff cidr contains this subnet
    */
   public boolean containedBy(Subnet cidr)
   {
      return mNetworkStart.compareToIgnoreCase(cidr.mNetworkStart) >= 0 &&
         mNetworkEnd.compareToIgnoreCase(cidr.mNetworkEnd) <= 0;
   }

   @Override
   public final boolean equals(Object o)
   {
      // Standard overrides of equals begins
      if (!(o instanceof Subnet))
         return false;

      Subnet cidr = (Subnet)o;

      if(mNetworkStart != null && cidr.mNetworkStart != null)
      {
         if(!cidr.mNetworkStart.equals(mNetworkStart))
            return false;
      }
      else if(mNetworkStart == null && cidr.mNetworkStart ==  null)
      {
         //If they're both null then go on to next check
      }
      else
      {
         //If one is not null then they don't match
         return false;
      }

      if(cidr.mSubnetBitCount != mSubnetBitCount)
      {
         return false;
      }

      //If no mismatches were found then our IP's are equal
      return true;
   }

   @Override
   public final int hashCode()
   {
      // Standard overrides of hashCode begins
      int result = 17;
      result = 37*result + ((mNetworkStart != null) ? mNetworkStart.hashCode() : 0);
      result = 37*result + mSubnetBitCount;

      return result;
   }
   
   @Override
   public final String toString()
   {
      // Keeps the address as given. getSubnetString uses the normalized network start instead.
      return mAddress + "/" + mSubnetBitCount;
   }

   public final String getSubnetString()
   {
      return IPUtils.normalize(mNetworkStart) + "/" + mSubnetBitCount;
   }
   
   
   
   /**
    * Convenience method to get the subnet address.
    * For IPv4 this is done by:
    * 		-2^(32-subnetBitCount) to get the base mask address
    * 		-then add 1 to get odd number bit lengths to work out
    * Since Java has no UnsignedInt type we do this in a roundabout way.
    * For IPv6 the bit count is returned.
    * 
    * @return The subnet address
    */
   public final String getSubnetAddress()
   {
	   if(version == 4)
		   return IPUtils.numberToIPv4(MAX_V4_ADDRESSES - (long)Math.pow(2, 32-mSubnetBitCount)+1);
	   
	   return "" + (mSubnetBitCount);
   }

   public short getVersion() {
	   return version;
   }
}
