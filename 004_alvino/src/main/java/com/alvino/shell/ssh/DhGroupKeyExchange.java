/*
 * Runs the client side of a Diffie-Hellman group-exchange key agreement over a Transport. start
 * picks a group size from the negotiated ciphers and sends it as a request. handlePacket then
 * answers the group message (31) with a freshly generated public value. On the reply (33) it
 * checks the server value, derives the shared value, hashes the handshake transcript and has the
 * transport verify the host key, then sends message 21 and finishes. Fields set in one step are
 * read by later ones, so start must come first and packet 31 must precede 33.
 */
package com.alvino.shell.ssh;

import java.io.IOException;
import java.math.BigInteger;

final class DhGroupKeyExchange extends KeyExchange {
	@Override
	public Cipher getSession() {
		session.prepare();
		return session;
	}

	@Override
	public byte[] getExchangeHash() {
		return exchangeHash;
	}

	@Override
	public byte[] encodeSignature() {
		SshBuffer buf = new SshBuffer();
		buf.writeBlob(this.signature);
		return buf.toByteArray();
	}

	@Override
	protected void generateKeyPair(BigInteger prime, BigInteger generator) {
		// Private exponent x is drawn from BigIntMath's random source, bounded by the prime and
		// sized by its bit length; e is then derived from x, generator and prime.
		BigInteger x = BigIntMath.randomBigInteger(prime, prime.bitLength(),
				BigIntMath.getRandom());
		BigInteger e = BigIntMath.modPow(x, generator, prime);
		DhKeyPairs keyPairs = new DhKeyPairs(new DhParams(e, prime, generator),
				new DhParams(x, prime, generator));
		// serverKey keeps the private half, later used by computeSignature; localKeyPair keeps the
		// public half, which case 31 sends and computeExchangeHash writes.
		this.serverKey = keyPairs.privateKey;
		this.localKeyPair = keyPairs.publicKey;
	}

	private Transport transport;
	private byte[] exchangeHash;
	private int keySize;
	private Cipher session;

	@Override
	public void start(Transport t) throws SshException, IOException {
		transport = t;
		session = new HashState();
		keySize = chooseKeySize();
		// The request carries only the chosen size; keySize is kept because computeExchangeHash
		// writes it into the hash input.
		SshPacket request = new SshPacket((byte) 30);
		request.writeInt(keySize);
		t.sendPacket(request);
	}

	@Override
	public void handlePacket(SshPacket pkt) throws SshException, IOException {
		switch (pkt.getMessageType()) {
			// group parameters: answer with the local public value
			case 31:
				prime = pkt.readMpint();
				generator = pkt.readMpint();
				// The group is checked before any key is derived from it, so a prime under 2048
				// bits, an even prime or a generator outside 2..p-2 ends the exchange with
				// IOException.
				checkGroup(prime, generator);
				generateKeyPair(prime, generator);
				SshPacket resp = new SshPacket((byte) 32);
				resp.writeMpint(localKeyPair.getValue());
				transport.sendPacket(resp);
				break;
			// server reply: host key, server public value and signature
			case 33:
				hostKey = pkt.readBytes(pkt.readInt());
				remotePublic = pkt.readMpint();
				// The server value is checked against the prime from case 31 before it is used in
				// computeSignature.
				checkInRange(remotePublic, prime, "Diffie-Hellman public value out of range");
				byte[] etmpSignature = pkt.readBytes(pkt.readInt());
				computeSignature(new DhParams(remotePublic, prime, generator));
				// The hash must follow computeSignature because the derived shared value is its
				// last field.
				computeExchangeHash();
				transport.verifyHostKey(hostKey, etmpSignature, exchangeHash);
				SshPacket newKeys = new SshPacket((byte) 21);
				transport.sendPacket(newKeys);
				transport.finishKeyExchange();
		}
	}

	private BigInteger prime;
	private BigInteger generator;
	private BigInteger remotePublic;
	private BigInteger localPublic;
	private byte[] hostKey;
	private byte[] signature;
	private DhParams localKeyPair;
	private DhParams serverKey;

	private static final int MIN_GROUP_BITS = 2048;

	private static void checkGroup(BigInteger p, BigInteger g) throws IOException {
		if (p == null || p.bitLength() < MIN_GROUP_BITS || !p.testBit(0)) {
			throw new IOException("Diffie-Hellman group prime is too small or invalid");
		}
		checkInRange(g, p, "Diffie-Hellman group generator out of range");
	}

	private static void checkInRange(BigInteger value, BigInteger p, String message)
			throws IOException {
		// Bounds are exclusive: with p = 23, only 2 through 21 pass.
		if (value == null || p == null || value.compareTo(BigInteger.ONE) <= 0
				|| value.compareTo(p.subtract(BigInteger.ONE)) >= 0) {
			throw new IOException(message);
		}
	}

	private void computeSignature(DhParams remoteKeyPair) {
		DhParams remoteKey = new DhParams(remoteKeyPair.getValue(),
				remoteKeyPair.getPrime(), remoteKeyPair.getGenerator());
		SignatureBuilder builder = new SignatureBuilder();
		builder.init(this.serverKey, null);
		builder.doPhase(remoteKey, true);
		this.signature = builder.generateSecret();
	}

	protected void computeExchangeHash() {
		SshBuffer buf = new SshBuffer();
		this.localPublic = this.localKeyPair.getValue();
		HashState session = new HashState();
		// Field order fixes the bytes hashed, so any reordering or omission yields a different
		// exchangeHash.
		buf.writeString(this.transport.clientVersion);
		buf.writeString(this.transport.serverVersion);
		byte[] clientId = this.transport.clientKexInit.encode();
		buf.writeBytes(clientId, 0, clientId.length);
		byte[] serverId = this.transport.serverKexInit.getBytes();
		buf.writeBytes(serverId, 0, serverId.length);
		buf.writeBlob(this.hostKey);
		buf.writeInt(this.keySize);
		buf.writeMpint(this.prime);
		buf.writeMpint(this.generator);
		buf.writeMpint(this.localPublic);
		buf.writeMpint(this.remotePublic);
		buf.writeBlob(this.signature);
		byte[] data = new byte[buf.toByteArray().length];
		System.arraycopy(buf.toByteArray(), 0, data, 0, buf.toByteArray().length);
		session.reset();
		session.update(buf.toByteArray(), 0, buf.toByteArray().length);
		this.exchangeHash = session.digest();
	}

	// group size in bits, derived from the larger of the two cipher key lengths
	private int chooseKeySize() throws SshException {
		Proposal proposal = this.transport.negotiated;
		int clientKeyLength = KeySizes.getKeySize(proposal.cipherClientToServer);
		int serverKeyLength = KeySizes.getKeySize(proposal.cipherServerToClient);
		// With key lengths 16 and 32, exch is 32, times 8 gives 256, so 4096 is returned; with 16
		// and 16, 128 is below 192, so 2048.
		int exch = clientKeyLength > serverKeyLength ? clientKeyLength : serverKeyLength;
		exch *= 8;
		if (exch < 192) {
			return MIN_GROUP_BITS;
		}
		return 4096;
	}
}
